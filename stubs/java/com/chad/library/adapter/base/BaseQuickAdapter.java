/*
 * Stand-in for the quick-adapter library's RecyclerView adapter (not served by a registry): data
 * rows bound by convert() from one item layout, an optional header row above them, an empty view
 * when there is no data, item clicks by data position, and a load-more request when the last data
 * row is bound.
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int HEADER_VIEW = 1;
    private static final int EMPTY_VIEW = 2;
    private static final int DATA_VIEW = 3;

    private int mLayoutResId;
    private List<T> mData;
    private View mHeaderView;
    private View mEmptyView;
    private boolean mHeaderAndEmpty;
    private OnItemClickListener mOnItemClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable;
    private boolean mLoading;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoadMoreEnable = mLoadMoreListener != null;
        mLoading = false;
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        mHeaderView = header;
        notifyDataSetChanged();
    }

    public void setHeaderAndEmpty(boolean headerAndEmpty) {
        mHeaderAndEmpty = headerAndEmpty;
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * The RecyclerView argument is ignored in this stub; the library keeps it as the list the
     * adapter is bound to.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        mLoadMoreEnable = true;
    }

    public void loadMoreComplete() {
        mLoading = false;
    }

    public void loadMoreFail() {
        mLoading = false;
    }

    public void loadMoreEnd() {
        mLoading = false;
        mLoadMoreEnable = false;
    }

    private boolean showEmpty() {
        return mEmptyView != null && mData.isEmpty();
    }

    private int headerCount() {
        return mHeaderView != null && (!showEmpty() || mHeaderAndEmpty) ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return headerCount() + (showEmpty() ? 1 : mData.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return HEADER_VIEW;
        }
        return showEmpty() ? EMPTY_VIEW : DATA_VIEW;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != DATA_VIEW) {
            View view = viewType == HEADER_VIEW ? mHeaderView : mEmptyView;
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return (K) new BaseViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        final K holder = (K) new BaseViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, holder.getLayoutPosition() - headerCount());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() != DATA_VIEW) {
            return;
        }
        int index = position - headerCount();
        convert(holder, mData.get(index));
        // Here loading more starts when the last data row is bound, and no load-more footer row is
        // counted. The library adds such a footer while loading more is on and asks for the next
        // page when that footer is bound.
        if (index == mData.size() - 1 && mLoadMoreEnable && !mLoading) {
            mLoading = true;
            mLoadMoreListener.onLoadMoreRequested();
        }
    }
}
