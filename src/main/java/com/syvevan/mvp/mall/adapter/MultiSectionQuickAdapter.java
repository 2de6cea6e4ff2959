/*
 * Splits a flat list into section headers, ordinary item rows and section footers, picking the
 * view type from each entry's tag. Headers and footers get their own layouts and are bound through
 * the abstract bindHeader and bindFooter. Every other row goes through the base adapter, which
 * creates it from the item layout and binds it with convert.
 */
package com.syvevan.mvp.mall.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class MultiSectionQuickAdapter<T extends SectionEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /**
     * Both section types use values other than 0, which marks an ordinary item row, so the three
     * kinds stay apart.
     */
    private static final int SECTION_HEADER_VIEW = 0x00000444;
    private static final int SECTION_FOOTER_VIEW = 0x00000666;

    protected int headerLayoutRes;
    protected int footerLayoutRes;


    /**
     * @param layoutResId     The layout resource id of each item.
     * @param sectionHeadRes  The layout resource id of each section header.
     * @param sectionFootRes  The layout resource id of each section footer.
     */
    public MultiSectionQuickAdapter(int layoutResId, int sectionHeadRes, int sectionFootRes,
                                    List<T> data) {
        super(layoutResId, data);
        headerLayoutRes = sectionHeadRes;
        footerLayoutRes = sectionFootRes;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The tag decides the row kind: "header" and "footer" pick the section types, and any
        // other value, null included, makes an ordinary row.
        if ("header".equals(mData.get(position).tag)) {
            return SECTION_HEADER_VIEW;
        } else if ("footer".equals(mData.get(position).tag)) {
            return SECTION_FOOTER_VIEW;
        } else {
            return 0;
        }
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutId = 0;
        if (viewType == SECTION_HEADER_VIEW) {
            layoutId = headerLayoutRes;
            return createBaseViewHolder(getItemView(layoutId, parent));
        } else if (viewType == SECTION_FOOTER_VIEW) {
            layoutId = footerLayoutRes;
            return createBaseViewHolder(getItemView(layoutId, parent));
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    protected boolean isFixedViewType(int type) {
        // Marking both section types as fixed makes the base adapter handle them like its own
        // fixed rows rather than as ordinary items.
        return super.isFixedViewType(type) || type == SECTION_HEADER_VIEW || type == SECTION_FOOTER_VIEW;
    }

    /**
     * Section headers and footers are bound here; every other view type is left to the base adapter.
     */
    @Override
    public void onBindViewHolder(K holder, int positions) {
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case SECTION_HEADER_VIEW:
                // Full span lets the row cover the whole width when a staggered grid is used.
                setFullSpan(holder);
                // The adapter position counts the adapter's own header views, so that count is
                // taken off to get the data index; with one header view, position 3 reads item 2.
                bindHeader(holder, getItem(positions - getHeaderLayoutCount()));
                break;
            case SECTION_FOOTER_VIEW:
                setFullSpan(holder);
                bindFooter(holder, getItem(positions - getHeaderLayoutCount()));
                break;
            default:
                super.onBindViewHolder(holder, positions);
                break;
        }
    }

    protected abstract void bindFooter(K holder, T item);

    protected abstract void bindHeader(K holder, T item);

}
