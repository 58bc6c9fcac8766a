/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library): only what the app calls.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items: a subclass only fills a row in convert. Rows are
 * inflated from one layout, or per view type through the two getDef/onCreateDef hooks. With a
 * load-more listener set, a row at the end of a non-empty list asks for the next page as soon as
 * it is shown, and the caller reports the outcome with loadMoreComplete, loadMoreEnd or
 * loadMoreFail.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    /**
     * View type of the load-more row, far from the small numbers that item types use.
     */
    private static final int LOAD_MORE_VIEW = 0x00100222;

    /**
     * Load-more states: waiting (showing the row asks for a page), asked, failed (a tap on the row
     * asks again), and no more pages.
     */
    private static final int LOAD_WAITING = 0;
    private static final int LOAD_LOADING = 1;
    private static final int LOAD_FAILED = 2;
    private static final int LOAD_END = 3;

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected int mLayoutResId;
    protected List<T> mData;

    private RequestLoadMoreListener loadMoreListener;
    private int loadMoreState = LOAD_WAITING;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    /**
     * For subclasses that pick the layout per view type in onCreateDefViewHolder.
     */
    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    /**
     * Fills one row with its item.
     */
    protected abstract void convert(K helper, T item);

    /**
     * The list itself, not a copy: changes to it show after the next notify.
     */
    public List<T> getData() {
        return mData;
    }

    /**
     * Returns null for a position outside the items, such as the load-more row.
     */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /**
     * Replaces the items (null gives an empty list) and redraws. With a load-more listener set,
     * loading more is possible again.
     */
    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (loadMoreListener != null) {
            loadMoreState = LOAD_WAITING;
        }
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mData.size() - position);
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        this.loadMoreListener = listener;
        this.loadMoreState = LOAD_WAITING;
        notifyDataSetChanged();
    }

    /**
     * The page asked for has arrived: the next time the load-more row shows, it asks again.
     */
    public void loadMoreComplete() {
        setLoadMoreState(LOAD_WAITING);
    }

    /**
     * There are no more pages: the row says so and asks for nothing more.
     */
    public void loadMoreEnd() {
        setLoadMoreState(LOAD_END);
    }

    /**
     * The page could not be loaded: the row offers a retry on tap.
     */
    public void loadMoreFail() {
        setLoadMoreState(LOAD_FAILED);
    }

    private void setLoadMoreState(int state) {
        loadMoreState = state;
        if (hasLoadMoreRow()) {
            notifyItemChanged(mData.size());
        }
    }

    /**
     * The row is shown only under a non-empty list, so the first page is the caller's own load.
     */
    private boolean hasLoadMoreRow() {
        return loadMoreListener != null && !mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        return mData.size() + (hasLoadMoreRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasLoadMoreRow() && position == mData.size()) {
            return LOAD_MORE_VIEW;
        }
        return getDefItemViewType(position);
    }

    /**
     * View type of an item row; one type unless a subclass says otherwise.
     */
    protected int getDefItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        if (viewType == LOAD_MORE_VIEW) {
            return (K) new LoadMoreHolder(mContext);
        }
        return onCreateDefViewHolder(parent, viewType);
    }

    /**
     * Holder of an item row; inflates the adapter's layout unless a subclass picks one per type.
     */
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(mLayoutInflater.inflate(layoutResId, parent, false));
    }

    /**
     * Rows are held by plain BaseViewHolders; a subclass with its own holder type overrides this.
     */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // This stub always makes a plain BaseViewHolder and casts it, unlike the library, which
        // builds the adapter's own holder subclass K by reflection when it can.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder instanceof LoadMoreHolder) {
            bindLoadMoreRow((LoadMoreHolder) holder);
        } else {
            convert(holder, getItem(position));
        }
    }

    private void bindLoadMoreRow(LoadMoreHolder holder) {
        holder.show(loadMoreState);
        if (loadMoreState == LOAD_WAITING) {
            requestMore();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadMoreState == LOAD_FAILED) {
                    setLoadMoreState(LOAD_WAITING);
                }
            }
        });
    }

    /**
     * The listener is called after the current layout pass, so it may change the data at once.
     */
    private void requestMore() {
        loadMoreState = LOAD_LOADING;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadMoreListener != null && loadMoreState == LOAD_LOADING) {
                    loadMoreListener.onLoadMoreRequested();
                }
            }
        });
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /**
     * The load-more row: a spinner with a line of text, built in code.
     */
    private static class LoadMoreHolder extends BaseViewHolder {
        private final ProgressBar progressBar;
        private final TextView textView;

        LoadMoreHolder(Context context) {
            // The row is built in code here, unlike the library, which inflates it from a
            // LoadMoreView's layout that callers can replace.
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER);
            row.setPadding(padding, padding, padding, padding);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            textView = new TextView(context);
            textView.setPadding(padding, 0, 0, 0);
            row.addView(progressBar);
            row.addView(textView);
        }

        void show(int state) {
            progressBar.setVisibility(state == LOAD_WAITING || state == LOAD_LOADING ? View.VISIBLE : View.GONE);
            if (state == LOAD_FAILED) {
                textView.setText("加载失败，点击重试");
            } else if (state == LOAD_END) {
                textView.setText("没有更多了");
            } else {
                textView.setText("加载中…");
            }
        }
    }
}
