/*
 * Flattens a list of DataTree groups into one RecyclerView sequence: each group row, followed by
 * its sub rows when that group's flag in groupExpanded is true. locate turns an adapter position
 * into a {group, child} pair by walking the groups in order, and getItemCount, getItemViewType and
 * binding all rest on that same walk, so counts and positions agree. groupExpanded holds one flag
 * per group and is padded with expandAll or trimmed by syncExpandStates before each walk.
 * Subclasses supply holders, binding and click callbacks, and a group tap flips its flag and
 * redraws the whole list.
 */
package cn.alrolix.driver.citycar.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-level RecyclerView adapter: each DataTree is one group row followed by its sub rows while
 * the group is expanded. Tapping a group row toggles it; tapping a sub row reports group and
 * child position.
 */
public abstract class SecondaryListAdapter<GVH extends RecyclerView.ViewHolder, SVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_SUB = 1;

    /**
     * Typed loosely because notifyNewData accepts a raw List, so groups of any DataTree parameters
     * can be given.
     */
    private List<? extends DataTree> dataTrees = new ArrayList<>();
    /**
     * Index g tells whether group g's sub rows are shown; kept the same length as dataTrees by
     * syncExpandStates.
     */
    private List<Boolean> groupExpanded = new ArrayList<>();
    private boolean expandAll = true;

    /**
     * Takes a new list of groups; expanded says whether every group starts open.
     */
    protected void notifyNewData(List data, boolean expanded) {
        // null data becomes an empty list, giving zero rows.
        dataTrees = data == null ? new ArrayList<DataTree>() : data;
        expandAll = expanded;
        // Clearing first makes every group take the new expanded value instead of keeping old
        // flags by index.
        groupExpanded.clear();
        syncExpandStates();
        notifyDataSetChanged();
    }

    /**
     * Pads flags for added groups with expandAll and drops surplus flags from the end, so a group
     * list that changed size since notifyNewData still indexes safely.
     */
    private void syncExpandStates() {
        while (groupExpanded.size() < dataTrees.size()) {
            groupExpanded.add(expandAll);
        }
        while (groupExpanded.size() > dataTrees.size()) {
            groupExpanded.remove(groupExpanded.size() - 1);
        }
    }

    /**
     * A null sub list counts as zero sub rows.
     */
    private int subCount(int group) {
        List sub = dataTrees.get(group).getSubItems();
        return sub == null ? 0 : sub.size();
    }

    /**
     * Returns {group, child} for an adapter position; child is -1 for a group row.
     */
    private int[] locate(int position) {
        // Example with group A (2 subs, expanded) and B (collapsed): 0 gives {0,-1}, 1 gives
        // {0,0}, 2 gives {0,1}, 3 gives {1,-1}, and 4 runs past the end and gives {-1,-1}.
        syncExpandStates();
        int pos = position;
        for (int g = 0; g < dataTrees.size(); g++) {
            if (pos == 0) {
                return new int[]{g, -1};
            }
            pos--;
            if (groupExpanded.get(g)) {
                int n = subCount(g);
                if (pos < n) {
                    return new int[]{g, pos};
                }
                pos -= n;
            }
        }
        return new int[]{-1, -1};
    }

    @Override
    public int getItemCount() {
        syncExpandStates();
        int count = 0;
        // For the example in locate this gives 1 + 2 + 1 = 4.
        for (int g = 0; g < dataTrees.size(); g++) {
            count++;
            if (groupExpanded.get(g)) {
                count += subCount(g);
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] == -1 ? TYPE_GROUP : TYPE_SUB;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? groupItemViewHolder(parent) : subItemViewHolder(parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final int[] loc = locate(position);
        // A position outside the walk binds nothing.
        if (loc[0] < 0) {
            return;
        }
        if (loc[1] == -1) {
            onGroupItemBindViewHolder(holder, loc[0]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-locates from the holder's current position, since the bound position may
                    // be stale by tap time, and ignores the tap if the row is no longer a group
                    // row.
                    int[] now = locate(holder.getAdapterPosition());
                    if (now[0] < 0 || now[1] != -1) {
                        return;
                    }
                    int group = now[0];
                    boolean expanded = !groupExpanded.get(group);
                    groupExpanded.set(group, expanded);
                    // A full refresh is used because opening or closing a group shifts every later
                    // position; the callback then gets the new state.
                    notifyDataSetChanged();
                    // The holder comes from groupItemViewHolder, so subclasses must return a GVH
                    // there for this cast to hold; likewise subItemViewHolder must return an SVH.
                    onGroupItemClick(expanded, (GVH) holder, group);
                }
            });
        } else {
            onSubItemBindViewHolder(holder, loc[0], loc[1]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] now = locate(holder.getAdapterPosition());
                    if (now[0] < 0 || now[1] < 0) {
                        return;
                    }
                    onSubItemClick((SVH) holder, now[0], now[1]);
                }
            });
        }
    }

    public abstract RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent);

    public abstract void onGroupItemBindViewHolder(RecyclerView.ViewHolder holder, int groupPosition);

    public abstract void onSubItemBindViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition);

    /**
     * isExpand is the state after the toggle.
     */
    public abstract void onGroupItemClick(Boolean isExpand, GVH holder, int groupPosition);

    public abstract void onSubItemClick(SVH holder, int groupPosition, int childPosition);

    /**
     * One group and its sub items.
     */
    public static class DataTree<K, V> {
        private K groupItem;
        private List<V> subItems;

        public DataTree(K groupItem, List<V> subItems) {
            this.groupItem = groupItem;
            this.subItems = subItems;
        }

        public K getGroupItem() {
            return groupItem;
        }

        /**
         * May be null, which shows the group with no sub rows.
         */
        public List<V> getSubItems() {
            return subItems;
        }
    }
}
