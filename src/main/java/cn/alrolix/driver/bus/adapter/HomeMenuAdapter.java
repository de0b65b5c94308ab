/*
 * Shows the home screen's function menu as a two-level node tree. Level "1" items become
 * full-width header rows, and level "2" items become icon-and-name entries. setData marks every
 * given MenuBean as expanded before passing the list to setList. getItemType then maps each node's
 * menulevel to a view type, and the two providers registered in the constructor draw the rows of
 * those types. showRedViewVisibility attaches a number badge to a row's icon and caches it in the
 * view's tag.
 */
package cn.alrolix.driver.bus.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.badgeview.Badge;
import cn.alrolix.driver.app.view.badgeview.QBadgeView;
import cn.alrolix.driver.bus.bean.MenuBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * 描述：首页功能列表
 */
public class HomeMenuAdapter extends BaseNodeAdapter {
    /**
     * These view type codes are returned by getItemType and must equal the values the providers
     * return from getItemViewType, or rows reach no provider.
     */
    private final int F_VIEW_TYPE_ROOT = 1;
    private final int F_VIEW_TYPE_SECOND = 2;
    private List<MenuBean> mData = null;

    public HomeMenuAdapter() {
        super();
        // The root provider is added as full span, so a header takes the whole width in a grid
        // while child entries share a row.
        this.addFullSpanNodeProvider(new RootNodeProvider());
        this.addNodeProvider(new SecondNodeProvider());
    }

    public void setData(List<MenuBean> lData) {
        mData = lData;
        // Null or empty input skips the loop and goes straight to setList.
        if (mData != null && mData.size() > 0) {
            for (MenuBean bean : mData) {
                // The expanded flag is set before setList so that each item's child nodes are
                // included when the tree is flattened into rows.
                bean.setExpanded(true);
            }
        }
        setList(mData);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected int getItemType(List<? extends BaseNode> list, int position) {
        BaseNode node = list.get(position);
        // Every node is cast to MenuBean, so the list must hold only MenuBean nodes. A null node,
        // or a menulevel other than "1" or "2", yields -1, which matches neither provider.
        MenuBean baseBean = (MenuBean) node;
        if (baseBean == null)
            return -1;

        if ("1".equals(baseBean.menulevel)) {
            return F_VIEW_TYPE_ROOT;
        }
        if ("2".equals(baseBean.menulevel)) {
            return F_VIEW_TYPE_SECOND;
        }
        return -1;
    }

    /**
     * 顶级菜单
     */
    public class RootNodeProvider extends BaseNodeProvider {
        @Override
        public int getItemViewType() {
            return F_VIEW_TYPE_ROOT;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_homemenu_root;
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, BaseNode baseNode) {
            MenuBean item = (MenuBean) baseNode;
            baseViewHolder.setText(R.id.tv_header, item.menuname);
            // The spacer above a header is hidden only for the header at adapter position 0. The
            // first group sits flush at the top, and each later group gets a gap from the one
            // before.
            if (baseViewHolder.getAdapterPosition() == 0) {
                baseViewHolder.setGone(R.id.v_top_interval, true);
            } else {
                baseViewHolder.setGone(R.id.v_top_interval, false);
            }
        }
    }

    /**
     * 红点显示隐藏
     */
    private void showRedViewVisibility(MenuBean item, BaseViewHolder holder) {
        try {
            View ivIcon = holder.getView(R.id.iv_icon);
            // The Badge is kept in the icon view's tag, so a recycled view reuses its badge
            // instead of binding a new one on every call.
            Badge lBadge = (Badge) ivIcon.getTag();
            if (lBadge == null) {
                lBadge = new QBadgeView(getContext())
                        .bindTarget(ivIcon)
                        .setBadgePadding(3, true)
                        .setExactMode(true);
                ivIcon.setTag(lBadge);
            }

            // An empty badgeNum shows 0, and "5" shows 5. A non-numeric value makes parseInt
            // throw; the catch below logs it, and the badge number is left unchanged.
            lBadge.setBadgeNumber(StringUtil.isEmpty(item.badgeNum) ? 0 : Integer.parseInt(item.badgeNum));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 二级菜单
     */
    public class SecondNodeProvider extends BaseNodeProvider {
        final HashMap<MenuBean, Badge> lMap = new HashMap<>();

        @Override
        public int getItemViewType() {
            return F_VIEW_TYPE_SECOND;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_homemenu_child;
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, BaseNode baseNode) {
            MenuBean item = (MenuBean) baseNode;
            if (item == null)
                return;

            baseViewHolder.setText(R.id.tv_name, item.name);

            // With an icon URL, Glide loads the image over a transparent background. Without one,
            // any load on the reused view is cleared and the background colour is shown, so a
            // recycled row never keeps another item's icon.
            if (StringUtil.isNotEmpty(item.menuicon)) {
                Glide.with(getContext())
                        .load(item.menuicon)
                        .into((ImageView) baseViewHolder.getView(R.id.iv_icon));
                baseViewHolder.setBackgroundResource(R.id.iv_icon, R.color.alltransparent);
            } else {
                Glide.clear((ImageView) baseViewHolder.getView(R.id.iv_icon));
                baseViewHolder.setBackgroundResource(R.id.iv_icon, R.color.background);
            }
        }
    }
}
