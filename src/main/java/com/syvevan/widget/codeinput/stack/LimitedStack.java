/*
 * A stack whose push silently drops and returns the element once the size reaches the limit, which
 * starts at 0.
 */
package com.syvevan.widget.codeinput.stack;

import java.util.Stack;

public class LimitedStack<T> extends Stack<T> {
    int limit = 0;

    @Override
    public T push(T object) {
        if(this.limit > super.size())
            return super.push(object);
        else
            return object;
    }

    // 字符栈大小限制
    public void setLimit(int l){
        this.limit = l;
    }
}
