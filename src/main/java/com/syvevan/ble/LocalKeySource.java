/*
 * Contract for anything that emits the current list of local keys.
 */
package com.syvevan.ble;

import rx.Observable;

import com.brarolia.library.module.LocalKey;

import java.util.ArrayList;

public interface LocalKeySource {

    Observable<ArrayList<LocalKey>> getLocalKeys();

}
