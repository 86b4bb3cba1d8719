/*
 * States of the load-more item; LoadMoreView.convert shows one view per state.
 */
package loadmore.view

enum class LoadMoreStatus {
    Complete,
    Loading,
    Fail,
    End
}
