/*
 * Menu node for an expandable list built with BaseRecyclerViewAdapterHelper, filled from JSON
 * through Gson's SerializedName key mappings; child menus come from menulist through getChildNode.
 */
package cn.alrolix.driver.bus.bean;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MenuBean extends BaseExpandNode {

    //菜单id
    public String id;

    //菜单类型（1模块 2 子菜单）
    public String menulevel = "2";

    //次序
    public String menuorder;

    //菜单叶子文件
    @SerializedName("url")
    public String menuhref;

    //菜单图标
    @SerializedName("icon")
    public String menuicon;

    //是否置顶
    public String istop;

    //是否最后一级
    public String islaststage;

    //名称
    @SerializedName("groupname")
    public String menuname;

    //名称
    public String name;

    public List<MenuBean> menulist;

    //是否有新消息
    public String badgeNum;//代办数目

    /**
     * Nodes built with this constructor start expanded, so their children are shown at once.
     */
    public MenuBean(String menuname,String menuhref){
        this.menuname=menuname;
        this.menuhref=menuhref;
        setExpanded(true);
    }

    @Override
    public List<BaseNode> getChildNode() {
        // Builds a fresh list on each call; a null or empty menulist gives an empty list, never
        // null.
        List<BaseNode> list = new ArrayList<>();
        if (menulist != null && menulist.size() > 0) {
            for (MenuBean bean : menulist) {
                list.add(bean);
            }
        }
        return list;
    }

}
