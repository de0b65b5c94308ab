/*
 * Shows BusinessTag entries as a horizontal, scrollable strip and tracks which one is chosen. init
 * creates tagList before it builds the adapter. setData later refills that same list object and
 * notifies the adapter rather than handing it a new one. A tap scrolls to the item, records it and
 * reports it through ChoiceCallBack, while the setChoice methods change the selection from code
 * without calling back.
 */
package cn.alrolix.driver.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.adapter.BusinessListAdapater;
import cn.alrolix.driver.app.bean.BusinessTag;

import java.util.ArrayList;
import java.util.List;

public class BusinessTagView extends FrameLayout {

    RecyclerView rv_data;
    private BusinessListAdapater adapater;
    private boolean needIcon;

    public BusinessTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setNeedIcon(boolean needIcon) {
        this.needIcon = needIcon;
        if (adapater != null) {
            adapater.setNeedIcon(needIcon);
        }

    }

    void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_business_tag, this);
        rv_data = findViewById(R.id.rv_data);

        initData();
        LinearLayoutManager layouManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        rv_data.setLayoutManager(layouManager);
        adapater = new BusinessListAdapater(context, new BusinessListAdapater.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                rv_data.smoothScrollToPosition(position);
                choiceOne = position;
                if (callBack != null) {
                    callBack.choiceOne(position);
                }

            }
        });
        adapater.setData(tagList);
        rv_data.setAdapter(adapater);

    }

    public void setData(List<BusinessTag> list) {
        // A null list leaves the current tags untouched; an empty list clears them.
        if (list == null) return;
        if (tagList == null) {
            tagList = new ArrayList<>();
        } else {
            tagList.clear();
        }
        tagList.addAll(list);
        adapater.notifyDataSetChanged();
    }

    public List<BusinessTag> getData() {
        return tagList;
    }

    public void setChoice(int choiceOne) {
        this.choiceOne = choiceOne;
        // The position goes unchanged to the adapter and to the scroll, so callers must pass a
        // valid index.
        adapater.selectOne(choiceOne);
        adapater.notifyDataSetChanged();
        rv_data.smoothScrollToPosition(choiceOne);
    }

    public int getChoicePosition() {
        return choiceOne;
    }

    public int setChoice(String tag) {
        // indexOf relies on BusinessTag.equals to match a tag built from the string, and a miss
        // gives -1, which is mapped to 0. With a null or empty list, position 0 is chosen without
        // a lookup. Example: a tag absent from three items yields -1, so position 0 is selected
        // and returned.
        int posi = 0;
        if (tagList != null && tagList.size() > 0) {

            try {
                posi = tagList.indexOf(new BusinessTag(tag));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (posi < 0) {
                posi = 0;
            }
        }
        setChoice(posi);

        return posi;

    }

    private List<BusinessTag> tagList;
    private int choiceOne;
    private ChoiceCallBack callBack;


    public void setChoiceCallBack(ChoiceCallBack callBack) {
        this.callBack = callBack;
    }

    private void initData() {
        tagList = new ArrayList<>();
    }

    public interface ChoiceCallBack {
        void choiceOne(int posi);
    }
}
