/*
 * Supplies the loading, footer, header and empty state views for a list adapter. The getters look
 * up views that already exist, by id, inside a view holder. Only the empty view can also be
 * inflated fresh into a parent.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ListStateViewProvider : BaseStateViewProvider() {
    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(StateViewIds.loadingView)
    }

    override fun getFooterView(holder: BaseViewHolder): View {
        return holder.getView(StateViewIds.footerView)
    }

    override fun getHeaderView(holder: BaseViewHolder): View {
        return holder.getView(StateViewIds.headerView)
    }

    override fun getEmptyView(holder: BaseViewHolder): View {
        return holder.getView(StateViewIds.emptyView)
    }

    override fun createEmptyView(parent: ViewGroup): View {
        return LayoutInflation.inflate(parent, StateViewLayouts.emptyView)
    }
}
