/*
 * Adds selection handling to a BaseQuickAdapter list. A tap goes through onItemClick to one of
 * several handlers that add or remove entries in choiceMap, which maps adapter positions to their
 * items in the order they were chosen. maxCount selects single choice, unlimited multiple choice
 * or multiple choice capped at maxCount; unableMap holds positions that cannot be chosen, and
 * positionNone, once set, marks a "none" item that takes turns with all the others. Subclasses
 * hook in through ItemClickCallBack before and after each tap and can override onClickOverMaxConut
 * and onClickUnable; each selection change is followed by a notify call for the affected items.
 */
package cn.alrolix.driver.app.adapter;

import android.util.SparseArray;
import android.view.View;

import cn.alrolix.driver.MyApplication;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 可选择的 基类
 */
public abstract class ChoiceRecycleAdapter<T,K extends BaseViewHolder> extends BaseQuickAdapter<T,K> implements OnItemClickListener {

    /**
     * 可以全部多选
     */
    public static final int MAXCOUNT_MULTICHOICE = 0;
    /**
     * 只能单独选择一个
     */
    public static final int MAXCOUNT_SINGLE_CHIOCE = 1;
    /**
     * 多选时 最大数量
     * 0: 多选,不限制
     * 1: 单选
     */
    private int maxCount = MAXCOUNT_SINGLE_CHIOCE;
    /**
     * 单选时是否可以取消唯一选中项
     */
    private boolean isSingleCanCancel = false;
    /**
     * In "none" mode it is told after each tap whether the "none" item is chosen; clearChoice also
     * reports true through it.
     */
    private ChoiceRecycleAdapter.WithNoneCallBack mWithNoneCallBack;
    /**
     * ItemClickCallBack is an inner class, so an instance belongs to an adapter instance of the
     * same T and K.
     */
    private ChoiceRecycleAdapter<T, K>.ItemClickCallBack mItemClickCallBack;

    /**
     * 被占用不可点击的item
     */
    private SparseArray<T> unableMap = new SparseArray<>();
    /**
     * 无个选为0时 单独标记的无点击位置
     */
    private int positionNone = -1;

    /**
     * 已被点击的项位置<位置,对象>
     */
    private LinkedHashMap<Integer,T> choiceMap = new LinkedHashMap<>();

    /**
     * 标记谋损失项 刷新时 根据payload
     */
    private Object payload = null;

    public ChoiceRecycleAdapter(int layoutResId, List<T> list) {
        super(layoutResId, list);
        // Registering itself is what routes taps into onItemClick.
        setOnItemClickListener(this);
    }

    public ChoiceRecycleAdapter(List<T> list) {
        // Passes 0 as the layout id and does not call setOnItemClickListener, so taps reach
        // onItemClick only if the caller registers it.
        super(MAXCOUNT_MULTICHOICE,list);
    }

    protected void setItemClickCallBack(ChoiceRecycleAdapter<T, K>.ItemClickCallBack callBack) {
        mItemClickCallBack = callBack;
    }

    public void setNotifyPayload(Object o){payload = o;}

    /**
     * A position of 0 or more switches taps to handleWithNone, which does not consult maxCount or
     * unableMap.
     */
    public void setPositionNone(int poaition,WithNoneCallBack callBack) {
        positionNone = poaition;
        this.mWithNoneCallBack = callBack;
    }

    public interface WithNoneCallBack{
        void nonePositionState(boolean selectNone);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setSingleCanCancel(boolean singleCanCancel) {
        isSingleCanCancel = singleCanCancel;
    }

    /**
     * 已被点击的项位置<位置,对象>
     */
    public LinkedHashMap<Integer,T> getChoiceMap(){
        // Returns the live map, so changes made through it alter the selection without any notify
        // call.
        return choiceMap;
    }

    public List<T> getChoiceBeans() {
        List<T> beanList = new ArrayList<>();
        if (choiceMap.size() == 0)
            return beanList;
        for (Integer positon : choiceMap.keySet()) {
            beanList.add(choiceMap.get(positon));
        }
        return beanList;
    }

    /**
     * 所有可点击项
     * @return
     */
    public List<T> getAbleBeans() {
        // With no disabled positions the list from getData() itself is returned, not a new list.
        if (unableMap.size() == 0) {
            return getData();
        }
        List<T> list = new ArrayList<>();
        int[] ablePosition = getAblePositions();
        for (int i = 0; i < ablePosition.length; i++) {
            list.add(getData().get(ablePosition[i]));
        }
        return list;
    }

    public List<T> getChoiceElseAbleBeans(){
        if(choiceMap.size()>0){
            return getChoiceBeans();
        }else{
            return getAbleBeans();
        }
    }

    public Integer[] getChoicePositions() {
        if (choiceMap.size() == 0)
            return new Integer[0];
        List<Integer> list = new ArrayList<>();
        int[] positions = new int[choiceMap.size()];
        for (Integer choicePosition : choiceMap.keySet()) {
            list.add(choicePosition);
        }
        return list.toArray(new Integer[list.size()]);
    }

    /**
     * 外部设定选择项 无动画效果 若要动画效果则去掉这行 notifyDatasetChanged(); 并设置每项的notifyItemChange
     */
    public void setChoicePositions(final int[] positionsSturct) {
        // An empty array clears the map and returns before notifyDataSetChanged. Otherwise
        // positions are added to the existing choices: with {2} chosen and input [0, 5] on 4
        // items, the map becomes {2, 0}.
        if (positionsSturct.length < 1) {
            choiceMap.clear();
            return;
        }
        for (int i = 0; i < positionsSturct.length; i++) {
            if (positionsSturct[i] >= getData().size())
                continue;
            choiceMap.put(positionsSturct[i], getItem(positionsSturct[i]));
        }
        notifyDataSetChanged();
    }

    public void setChoicePositions(final List<Integer> positionsSturct) {
        // Same rules as the array version: an empty list clears the map, and positions at or past
        // the data size are skipped.
        if (positionsSturct.size() < 1) {
            choiceMap.clear();
            return;
        }
        for (int i = 0; i < positionsSturct.size(); i++) {
            if (positionsSturct.get(i) >= getData().size())
                continue;
            choiceMap.put(positionsSturct.get(i), getItem(positionsSturct.get(i)));
        }
        notifyDataSetChanged();
    }

    public boolean isSelected(int pos) {
        if (choiceMap.size() == 0)
            return false;
        return choiceMap.containsKey(pos);
    }

    /**
     * 添加选中项目
     * @param pos
     */
    public void addChoice( int pos) {
        // Out-of-range positions are ignored; putting a key that is already present keeps its
        // original place in the pick order.
        if (pos < 0 || pos >= getData().size())
            return;
        choiceMap.put(pos, getItem(pos));
        if (payload != null) {
            notifyItemChanged(pos, payload);
        } else {
            notifyItemChanged(pos);
        }
    }

    /**
     * 连选一个
     * @param pos
     */
    public void setChoice(final int pos) {
        // Ignores unableMap and isSingleCanCancel; in any mode other than single it adds to the
        // existing choices.
        if (pos < 0 || pos >= getData().size())
            return;
        // In single mode the earlier choice is dropped from the map and redrawn.
        if (maxCount == MAXCOUNT_SINGLE_CHIOCE) {
            for (Integer before : choiceMap.keySet()) {
                // notifyItemChanged only schedules a rebind, so these items redraw after the clear
                // below has run.
                notifyItemChanged(before);
            }
            choiceMap.clear();
        }
        choiceMap.put(pos, getItem(pos));
        notifyItemChanged(pos);
    }

    /**
     * 减少选中项
     */
    public void reduceChoice(int pos) {
        // No range check; a position that was not chosen is still redrawn.
        choiceMap.remove(pos);
        if (payload != null) {
            notifyItemChanged(pos, payload);
        } else {
            notifyItemChanged(pos);
        }
    }

    /**
     * 清空选中项
     */
    public void clearChoice( ) {
        choiceMap.clear();
        notifyDataSetChanged();
        // Reports "none" as chosen whenever a callback is set, even if positionNone was never set.
        callBackNonePosition(true);
    }

    public void checkAll() {
        // Adds every enabled position regardless of maxCount; positions already chosen keep their
        // place in the order.
        int[] pos = getAblePositions();
        for (int i = 0; i < pos.length; i++) {
            choiceMap.put(pos[i], getItem(pos[i]));
            notifyItemChanged(pos[i]);
        }
    }

    public SparseArray<T> getUnableMap() {
        return unableMap;
    }

    public List<T> getUnableBeans() {
        List<T> list = new ArrayList<>();
        if (unableMap.size() == 0) {
            return list;
        }
        for (int i = 0; i < unableMap.size(); i++) {
            list.add(unableMap.valueAt(i));
        }
        return list;
    }

    /**
     * SparseArray keys come out in ascending order.
     */
    public int[] getUnablePositions() {
        if (unableMap.size() == 0) {
            return new int[0];
        }
        int[] positions = new int[unableMap.size()];
        for (int i = 0; i < unableMap.size(); i++) {
            positions[i] = unableMap.keyAt(i);
        }
        return positions;
    }

    /**
     * 所有可选位置
     * @return
     */
    public int[] getAblePositions() {
        // Maps every position, then deletes the disabled ones, leaving ascending keys: 5 items
        // with {1, 3} disabled gives [0, 2, 4].
        SparseArray<T> beanSparseArray = new SparseArray<>();
        for (int i = 0; i < getData().size(); i++) {
            beanSparseArray.append(i, getItem(i));
        }
        if (unableMap == null || unableMap.size() < 0) {
            int[] positions = new int[beanSparseArray.size()];
            for (int i = 0; i < beanSparseArray.size(); i++) {
                positions[i] = beanSparseArray.keyAt(i);
            }
            return positions;
        }
        for (int i = 0; i < unableMap.size(); i++) {
            int position = unableMap.keyAt(i);
            for (int j = 0; j < beanSparseArray.size(); j++) {
                int ablePostion = beanSparseArray.keyAt(j);
                if (ablePostion == position) {
                    beanSparseArray.delete(ablePostion);
                }
            }
        }
        int[] positions = new int[beanSparseArray.size()];
        for (int i = 0; i < beanSparseArray.size(); i++) {
            positions[i] = beanSparseArray.keyAt(i);
        }
        return positions;
    }

    public void setUnablePositions(List<Integer> disableList) {
        // An empty list clears all disabled positions; otherwise the given positions are added to
        // those already disabled.
        if (disableList.size() < 1) {
            unableMap.clear();
            notifyDataSetChanged( );
            return;
        }
        for (int i = 0; i < disableList.size(); i++) {
            // Each newly disabled position is first dropped from the choices so it cannot stay
            // selected.
            reduceChoice(disableList.get(i)); //减少已在选中队列 中的项
            unableMap.append(disableList.get(i), getItem(disableList.get(i))); //将不可选中的项 加入
        }
        notifyDataSetChanged();
    }

    public boolean hasChoiceAble(int position) {
        // Linear scan over the disabled positions; true means the position is not disabled.
        if (unableMap.size() == 0)
            return true;
        for (int j = 0; j < unableMap.size(); j++) {
            final int unablePostion = unableMap.keyAt(j);
            if (unablePostion == position) {
                return false;
            }
        }
        return true;
    }

    public void enableALL() {
        unableMap.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
        if (mItemClickCallBack != null) {
            // Returning true from itemClickPre consumes the tap: no selection change and no
            // itemClickDone.
            if (mItemClickCallBack.itemClickPre(position))
                return;
        }

        if (positionNone < 0) { //无选到没有
            handleWithoutNone(position);
        } else {
            handleWithNone(position);
        }

        if (mItemClickCallBack != null) {
            mItemClickCallBack.itemClickDone(position, getChoiceMap(), getChoiceBeans());
        }
    }

    //区分无选跟有选的作用是因为无选时 无选按钮跟有选按钮时可以切换的   而其他子项也是可以无限多选的（可选或不多）
    private void handleWithNone(int clickAt) {
        boolean contains = getChoiceMap().containsKey(clickAt);
        // Tapping "none" while it is already chosen does nothing; otherwise everything is cleared
        // and only "none" is chosen.
        if (clickAt == positionNone) {
            if (contains) return ;
            clearChoice();
            addChoice(clickAt);
            callBackNonePosition(true);
        } else {
            if (contains) {
                // Removing the last chosen item falls back to choosing "none" instead of leaving
                // nothing chosen.
                if (getChoicePositions().length == 1) {
                    reduceChoice(clickAt);
                    addChoice(positionNone);
                    callBackNonePosition(true);
                } else {
                    reduceChoice(clickAt);
                }
            } else {
                // Choosing any other item drops "none" first; if "none" was not chosen, that call
                // only redraws it.
                reduceChoice(positionNone);
                addChoice(clickAt);
                callBackNonePosition(false);
            }
        }
    }

    private void callBackNonePosition(boolean state){
        if (mWithNoneCallBack!=null) mWithNoneCallBack.nonePositionState(state);
    }

    private void handleWithoutNone(int clickAt) {
        // A non-negative index means the position is disabled, so the tap goes to onClickUnable
        // and nothing is selected.
        int manySize = unableMap.indexOfKey(clickAt);
        if (manySize >= 0) {
            onClickUnable(clickAt);
            return;
        }
        // Dispatch on maxCount: 1 is single choice, 0 or less is unlimited, and 3 means at most
        // three choices.
        if (maxCount == MAXCOUNT_SINGLE_CHIOCE) {
            handleSingleChoice(clickAt);
        } else if (maxCount < MAXCOUNT_SINGLE_CHIOCE) {
            handleMultiChoice(clickAt);
        } else if (maxCount > MAXCOUNT_SINGLE_CHIOCE) {
            handleMultiChoiceWtihLimit(clickAt);
        }
    }

    private void handleMultiChoiceWtihLimit(int clickAt) {
        // Below the cap taps toggle. At the cap, with maxCount 3 and 3 chosen, tapping a chosen
        // item still removes it, while tapping a new one calls onClickOverMaxConut instead.
        if (choiceMap.size() < maxCount) {
            handleMultiChoice(clickAt);
        } else {
            if (choiceMap.containsKey(clickAt)) {
                reduceChoice(clickAt);
            } else {
                onClickOverMaxConut(clickAt);
            }
        }
    }

    private void handleMultiChoice(int clickAt) {
        if (!choiceMap.containsKey(clickAt)) {
            addChoice(clickAt);
        } else {
            reduceChoice(clickAt);
        }
    }

    private void handleSingleChoice(int clickAt) {
        // The loop keeps the last key in pick order, which with one choice is that choice: with
        // {2} chosen, tapping 5 removes 2 and adds 5. Tapping the chosen item removes it only when
        // isSingleCanCancel is set.
        if (choiceMap.size() == 0) {
            addChoice(clickAt);
        } else {
            if (!choiceMap.containsKey(clickAt)) {
                int positionBeforeChoice = -1;
                Set<Integer> set = choiceMap.keySet();
                for (Integer i : set) {
                    positionBeforeChoice = i; //最多选一个
                }
                reduceChoice(positionBeforeChoice);
                addChoice(clickAt);
            } else if (isSingleCanCancel) {
                reduceChoice(clickAt);
            }
        }
    }

    /**
     * The default shows a toast naming the cap; subclasses can override it.
     */
    protected void onClickOverMaxConut(int position) {
        MyApplication.toast("最多选" + maxCount + "个");
    }

    protected void onClickUnable(int position) {

    }

    public abstract class ItemClickCallBack {

        /**
         * The default of false lets every tap proceed.
         */
        boolean itemClickPre(final int position) {
            return false;
        }

        /**
         * Receives the live choice map and a new list of the chosen items.
         */
        protected abstract void itemClickDone(final int fitPosition, final LinkedHashMap<Integer, T> choiceMap, final List<T> choiceLists);
    }

    public Boolean isAllChoice() {
        // Compares counts only; empty data returns false.
        if (getData().size() == 0)
            return false;
        if (choiceMap.size() == getData().size())
            return true;
        return false;
    }
}
