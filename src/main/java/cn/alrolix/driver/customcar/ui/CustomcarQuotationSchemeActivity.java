/*
 * Lists the quotation schemes of one order and lets the driver delete one or go to add a new one.
 * initView reads the order number and creates the server and the list; initData binds the adapter
 * to that list and loads it through getAwaitQuoteList. A delete tapped in the adapter goes through
 * a confirmation dialog to deleteQuote, which reloads the list on success. The title's right
 * button opens the add screen only after a list reply has arrived, and then closes this screen.
 */
package cn.alrolix.driver.customcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.RecycleViewDivider;
import cn.alrolix.driver.customcar.adapter.CustomcarQuotationSchemeAdapter;
import cn.alrolix.driver.customcar.bean.AwaitquoteBean;
import cn.alrolix.driver.customcar.bean.QuoteInfo;
import cn.alrolix.driver.customcar.business.CustomcarServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 方案列表
 */
public class CustomcarQuotationSchemeActivity extends BaseTranslucentActivity {

    private String orderno = "";
    @TAInject
    private RecyclerView quotationscheme_list;
    private CustomcarServer customcarServer;
    private ProgressDialog progressDialog;
    /**
     * Backing list of the adapter. Replies are copied into it with clear and addAll so the adapter
     * keeps seeing the same object.
     */
    private List<QuoteInfo> objectList;
    private CustomcarQuotationSchemeAdapter adapter;
    private TipDialog deletetipDialog;
    private TextView tv_nodata;
    /**
     * Last non-null reply from the list query; until one arrives, the add button does nothing.
     */
    private AwaitquoteBean awaitQuoteBean;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customcar_quotation_scheme);
        setTitle("报价方案", null, "新增报价", R.drawable.back, 0);
        initView();
        initData();
    }

    private void initView() {
        orderno = getIntent().getStringExtra("orderno");
        progressDialog = new ProgressDialog(this);

        if (customcarServer == null) {
            customcarServer = new CustomcarServer();
        }

        objectList = new ArrayList<>();

    }

    @Override
    protected void titleRightonClick(TextView titleRightImgBtn) {
        super.titleRightonClick(titleRightImgBtn);
        // Null means no list reply has arrived yet, either because it is still loading or because
        // it failed. A reply with an empty list still sets it, so schemes can be added to an order
        // that has none.
        if (awaitQuoteBean == null)return;
        Intent intent = new Intent(CustomcarQuotationSchemeActivity.this, CustomcarAddQuotationSchemeActivity.class);
        intent.putExtra("orderno", orderno);
        startActivity(intent);
        // This screen is closed after starting the add screen, so it is not left underneath it.
        finish();
    }

    private void initData() {
        adapter = new CustomcarQuotationSchemeAdapter(this, objectList);
        quotationscheme_list.setLayoutManager(new LinearLayoutManager(this));
        quotationscheme_list.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.background)));
        quotationscheme_list.setAdapter(adapter);

        adapter.setClick(new CustomcarQuotationSchemeAdapter.Click() {
            @Override
            public void clickDelete(String quoteid) {
                deleteDialog(quoteid);

            }
        });

        getAwaitQuoteList();

    }

    /**
     * Id of the quote waiting for confirmation. The confirm listener reads this field rather than
     * a captured parameter, because the dialog is built once and reused for later deletions.
     */
    private String deleteQuoteid;

    private void deleteDialog(final String quoteid) {
        deleteQuoteid = quoteid;
        // The dialog is built on the first delete and only shown again afterwards. Because
        // deleteQuoteid is set first, confirming deletes whichever quote was tapped last.
        if (deletetipDialog == null) {
            deletetipDialog = new TipDialog(mContext, "提示", "确认删除报价？", new String[]{"取消", "确认",}, new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deletetipDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deletetipDialog.dismiss();
                    deleteQuote(deleteQuoteid);
                }
            }

            });
            deletetipDialog.show();
        } else {
            deletetipDialog.show();
        }
    }

    private void deleteQuote(final String quoteid) {
        // Runs without a progress dialog. The reply text is toasted in either case, and a success
        // reloads the list.
        customcarServer.removeQuote(orderno, quoteid, new BaseHandler<String>() {
            @Override
            protected void handleSuccessMessage(String result) {
                MyApplication.toast(result);
                getAwaitQuoteList();
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.toast(msg);
            }

            @Override
            protected void dismissDialog(String msg) {

            }

            @Override
            protected void showDialog(String msg) {

            }
        });
    }



    private void getAwaitQuoteList() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // An empty order number sends no request, leaving the list and the no-data text as the
        // layout sets them.
        if (StringUtil.isEmpty(orderno)){
            return;
        }
        customcarServer.awaitQuoteList(orderno, new BaseHandler<AwaitquoteBean>() {
            @Override
            protected void showDialog(String msg) {
                progressDialog.show(msg);
            }

            @Override
            protected void dismissDialog(String msg) {
                progressDialog.dismiss(msg);
            }

            @Override
            protected void handleSuccessMessage(AwaitquoteBean result) {
                if (result != null){
                    awaitQuoteBean = result;
                }
                // A reply with at least one scheme shows the list. A null reply or empty infos
                // shows the no-data text instead and leaves objectList untouched.
                if (result != null && result.infos != null && result.infos.size() > 0) {
                    quotationscheme_list.setVisibility(View.VISIBLE);
                    tv_nodata.setVisibility(View.GONE);
                    objectList.clear();
                    objectList.addAll(result.infos);
                    adapter.notifyDataSetChanged();
                } else {
                    tv_nodata.setVisibility(View.VISIBLE);
                    quotationscheme_list.setVisibility(View.GONE);
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                // A failed load clears the list and shows the no-data text. An empty reply, by
                // contrast, leaves the old items in objectList.
                objectList.clear();
                tv_nodata.setVisibility(View.VISIBLE);
                quotationscheme_list.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();

            }
        });
    }
    @Override
    public void setListenerAction(View v) {

    }
}
