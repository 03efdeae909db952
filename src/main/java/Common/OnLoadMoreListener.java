/*
 * Callback contract whose single method signals that more items should load.
 */
package Common;

public interface OnLoadMoreListener {
    void onLoadMore();
}
