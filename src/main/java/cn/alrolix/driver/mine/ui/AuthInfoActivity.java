/*
 * Runs the screen where a driver photographs or picks images of identity, vehicle and
 * online-ride-vehicle documents, uploads each through HomeServer, and then submits. Three
 * RecyclerView grids backed by CardAdapter hold the card slots. Tapping a card records which grid
 * and slot was chosen, then opens a bottom sheet. The sheet asks for camera or storage permission
 * before starting the camera or the album picker. onActivityResult reads that recorded grid and
 * slot to choose the upload call and to update the card, so they must be set before any picker is
 * launched. User info is fetched on create to fill the grids from the cache, and fetched again on
 * commit to check completeness; the "type" intent extra then decides whether the screen finishes,
 * joins an enterprise or goes on to JoinEnterpriseActivity.
 */
package cn.alrolix.driver.mine.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.amap.AMapUtil;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseLocationActivity;
import cn.alrolix.driver.app.util.PhotoUtils;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.mine.adapter.CardAdapter;
import cn.alrolix.driver.mine.bean.CityVO;
import cn.alrolix.driver.mine.view.GridSpacingItemDecoration;
import cn.alrolix.driver.ui.MainActivity;
import cn.alrolix.driver.ui.bean.UserinfoBean;
import cn.alrolix.driver.ui.bussiness.HomeServer;
import cn.alrolix.driver.user.ui.ClipImageActivity;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.amap.api.location.AMapLocation;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.ta.annotation.TAInject;
import com.util.AbScreenUtils;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 认证资料
 */
public class AuthInfoActivity extends BaseLocationActivity {

    /**
     * The click ids handled in setListenerAction (btn_commit, select_city_rl) belong to fields
     * carrying this annotation.
     */
    @TAInject
    private Button btn_commit;
    @TAInject
    private RelativeLayout select_city_rl;
    private TextView tv_cityname;
    @TAInject
    private RelativeLayout select_company_rl;
    private RecyclerView person_grid;
    private RecyclerView car_grid;
    private RecyclerView net_car_grid;
    private TextView tv_car_required;
    private TextView tv_net_car_required;
    private LinearLayout ll_person_grid;
    private LinearLayout ll_car_grid;
    private EditText name_edit;
    private LinearLayout ll_net_car_grid;
    private EditText phone_edit;
    private TextView tv_name_required;
    private TextView tv_phone_required;

    /**
     * Request codes 1, 2 and START_ALBUM_REQUESTCODE (5) must stay distinct so that
     * onActivityResult can route each result by its code alone.
     */
    private static final int SELECT_CITY_CODE = 1;                  // 选择城市
    private static final int CODE_TAKE_PHOTO_CODE = 2;                  // 拍照

    private BottomSheetDialog dialog;
    /**
     * This is an instance field, but being final with a constant initializer makes it a constant
     * variable, so it can still serve as a case label in onActivityResult.
     */
    private final int START_ALBUM_REQUESTCODE = 5;

    /**
     * Holds the label of the last tapped card, because the camera permission callback runs later
     * and passes it to takePhoto.
     */
    private String curname;
    /**
     * Slot index within the grid named by currentSelectAdapterType; both are written on each card
     * click and read later by takePhoto and onActivityResult.
     */
    private int currentPosition = 0;

    private ADAPTER_TYPE currentSelectAdapterType = ADAPTER_TYPE.PERSON;
    private CardAdapter<String> cardAdapter;
    private CardAdapter<String> personAdapter;
    private CardAdapter<String> netCarAdapter;
    /**
     * Maps each grid type to its adapter, so that result handling can find the adapter to update
     * from currentSelectAdapterType alone.
     */
    private HashMap<ADAPTER_TYPE, CardAdapter> hashMap = new HashMap<ADAPTER_TYPE, CardAdapter>(3);
    /**
     * Flow type taken from the launching intent; "wyc", "bx", any other value, or null/empty each
     * change the labels, the visible sections and what happens after commit.
     */
    private String type = "";
    private HomeServer homeServer;
    private ProgressDialog progressDialog;


    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(cn.alrolix.driver.R.layout.activity_auth_info);
        setTitle("认证资料", cn.alrolix.driver.R.drawable.back, -1);
        initView();
    }

    /**
     * If there is no cached city, shows a placeholder and starts location; successLoaction
     * replaces the text once a fix arrives.
     */
    private void initView() {
        homeServer = new HomeServer();
        progressDialog = new ProgressDialog(this);
        if (StringUtil.isEmpty(AMapUtil.getLocCity())) {
            tv_cityname.setText("定位中");
            startLocation();
        } else {
            tv_cityname.setText(AMapUtil.getLocCity());
        }
        // Adapters must exist before getUserinfo(true), because its success path calls
        // getUserdata, which writes into all three adapters.
        initAdapter();
        type = getIntent().getStringExtra("type");
        getUserinfo(true);
        // With a type the button reads "下一步". "wyc" shows the city picker. "bx" switches back to
        // "提交" and hides the vehicle marker and the online-ride-vehicle grid. Any other type hides
        // both of those markers and that grid.
        if (StringUtil.isNotEmpty(type)) {
            btn_commit.setText("下一步");
            switch (type) {
                case "wyc":
                    select_city_rl.setVisibility(View.VISIBLE);
                    break;
                case "bx":
                    btn_commit.setText("提交");
                    tv_car_required.setVisibility(View.GONE);
                    ll_net_car_grid.setVisibility(View.GONE);
                    break;
                default:
                    tv_car_required.setVisibility(View.GONE);
                    tv_net_car_required.setVisibility(View.GONE);
                    ll_net_car_grid.setVisibility(View.GONE);
                    break;
            }
        } else {
            // With no type, every required marker and the online-ride-vehicle grid are hidden, and
            // commit only checks completeness before finishing.
            btn_commit.setText("提交");
            tv_car_required.setVisibility(View.GONE);
            tv_net_car_required.setVisibility(View.GONE);
            tv_name_required.setVisibility(View.GONE);
            tv_phone_required.setVisibility(View.GONE);
            ll_net_car_grid.setVisibility(View.GONE);
        }


    }

    /**
     * Four empty strings seed the card slots: the person grid gets all four, the vehicle grid gets
     * the first three, and the online-ride-vehicle grid gets the first two.
     */
    private void initAdapter() {
        String[] strings = {"", "", "", ""};
        List<String> stringList = new ArrayList<>(4);

        Collections.addAll(stringList, strings);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;


        // Each card is half the screen width after 60dp is taken off, with a 5:8 height ratio. For
        // example, at 1080px wide and density 3 (60dp = 180px): (1080-180)/2 = 450 wide, and
        // 450*5/8 = 281 high after integer division.
        width = (width - AbScreenUtils.dp2px(60)) / 2;
        int height = width * 5 / 8;

        personAdapter = new CardAdapter<String>(stringList, R.array.person_card_list, R.array.person_card_res_list, width, height);
        person_grid.addItemDecoration(
                new GridSpacingItemDecoration(2, AbScreenUtils.dp2px(12.0F), false));
        person_grid.setAdapter(personAdapter);
        person_grid.setLayoutManager(new GridLayoutManager(this, 2));
        hashMap.put(ADAPTER_TYPE.PERSON, personAdapter);

        // subList returns views backed by stringList, so the car and net-car adapters start from
        // the same backing list as the person adapter.
        cardAdapter = new CardAdapter<String>(stringList.subList(0, 3), R.array.car_card_list, R.array.car_card_res_list, width, height);
        car_grid.setLayoutManager(new GridLayoutManager(this, 2));
        car_grid.addItemDecoration(
                new GridSpacingItemDecoration(2, AbScreenUtils.dp2px(12.0F), false));
        car_grid.setAdapter(cardAdapter);
        hashMap.put(ADAPTER_TYPE.CAR, cardAdapter);

        netCarAdapter = new CardAdapter<String>(stringList.subList(0, 2), R.array.net_car_card_list, R.array.net_car_card_res_list, width, height);
        net_car_grid.setLayoutManager(new GridLayoutManager(this, 2));
        net_car_grid.addItemDecoration(
                new GridSpacingItemDecoration(2, AbScreenUtils.dp2px(12.0F), false));
        net_car_grid.setAdapter(netCarAdapter);
        hashMap.put(ADAPTER_TYPE.NET_CAR, netCarAdapter);
        // Runs last because it attaches click listeners to all three adapters created above.
        setListener();
    }

    /**
     * Fills the grids from the JSON that getUserinfo cached under "user_userinfo"; if nothing is
     * cached, the grids keep their empty slots.
     */
    private void getUserdata() {
        String userinfoJson = MyApplication.getConfig().getString("user_userinfo", "");
        if (StringUtil.isEmpty(userinfoJson)) {
            return;
        }
        UserinfoBean userinfoBean = new Gson().fromJson(userinfoJson, UserinfoBean.class);
        personAdapter.setData(userinfoBean.getPersonlist());
        cardAdapter.setData(userinfoBean.getCardlist());
        netCarAdapter.setData(userinfoBean.getNetcarlist());
    }

    /**
     * Each listener records which grid and which slot was tapped before opening the bottom sheet,
     * since every later step reads those two fields.
     */
    private void setListener() {
        personAdapter.setOnItemClickListener(new CardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String name) {
                currentPosition = position;
                currentSelectAdapterType = ADAPTER_TYPE.PERSON;
                initBottomSheetDialog(name);
            }
        });

        cardAdapter.setOnItemClickListener(new CardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String name) {
                currentPosition = position;
                currentSelectAdapterType = ADAPTER_TYPE.CAR;
                initBottomSheetDialog(name);
            }
        });

        netCarAdapter.setOnItemClickListener(new CardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String name) {
                currentPosition = position;
                currentSelectAdapterType = ADAPTER_TYPE.NET_CAR;
                initBottomSheetDialog(name);
            }
        });
    }


    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // Commit fetches user info again with isFirst false, so the fresh result is
                // checked by neriflcationInfo rather than loaded into the grids.
                getUserinfo(false);
                break;
            case R.id.select_city_rl:
                startActivityForResult(new Intent(AuthInfoActivity.this, SelectCityActivity.class), SELECT_CITY_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled picker or camera leaves the cards and
        // the server untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_CITY_CODE:
                    CityVO city = (CityVO) data.getSerializableExtra("city");
                    // Replaces either the located city or the "定位中" placeholder with the chosen
                    // city's findname.
                    tv_cityname.setText(city.findname);
                    break;
                case CODE_TAKE_PHOTO_CODE:
                    // Upload mapping: PERSON slot 1 goes to updateIdcard and slot 3 to
                    // updatedrivinglicense; CAR slot 1 goes up as "subpage" and slot 2 as
                    // "peopleandvehicle"; NET_CAR slot 0 goes up as "homepage" and slot 1 as
                    // "subpage". PERSON slots 0 and 2 and CAR slot 0 are not uploaded here;
                    // takePhoto flagged those slots with upLoadImage true.
                    String path = data.getStringExtra(ClipImageActivity.RESULT_PATH);
                    switch (currentSelectAdapterType) {
                        case PERSON:
                            if (currentPosition == 1) {
                                updateIdcard("", "", path);
                            } else if (currentPosition == 3) {
                                updatedrivinglicense("", "", "", path);
                            }
                            break;
                        case CAR:
                            if (currentPosition == 1) {
                                updatevehiclelicense("", "", "", "", path, "subpage");

                            } else if (currentPosition == 2) {
                                updatevehiclelicense("", "", "", "", path, "peopleandvehicle");
                            }
                            break;
                        case NET_CAR:
                            if (currentPosition == 0) {
                                updatenetworkcarlicense("", "", "", "", path, "homepage");
                            } else if (currentPosition == 1) {
                                updatenetworkcarlicense("", "", "", "", path, "subpage");
                            }
                            break;
                    }
                    // After any upload call has been started, the card is shown with the clipped
                    // image; this path passes true to setPathByPosition, while the album path
                    // passes false.
                    CardAdapter cardAdapter = hashMap.get(currentSelectAdapterType);
                    if (data != null && cardAdapter != null) {
                        setBitmapByPosition(cardAdapter, currentPosition, data);
                    }
                    break;
                case START_ALBUM_REQUESTCODE:
                    CardAdapter currentAdapter = hashMap.get(currentSelectAdapterType);
                    if (data != null && currentAdapter != null) {
                        // Turns the picked content URI into a file path, because the upload
                        // helpers and ConfirmInfoActivity work from a path.
                        path = PhotoUtils.getFilePathFromURI(AuthInfoActivity.this, data.getData());
                        Intent intent = new Intent(this, ConfirmInfoActivity.class);
                        switch (currentSelectAdapterType) {
                            case PERSON:
                                if (currentPosition == 1) {
                                    updateIdcard("", "", path);

                                } else if (currentPosition == 3) {
                                    updatedrivinglicense("", "", "", path);
                                } else if (currentPosition == 0 || currentPosition == 2) {
                                    if (currentPosition == 0) {
                                        intent.putExtra("imagetype", "idcard");
                                    } else {
                                        intent.putExtra("imagetype", "drivinglicense");
                                    }
                                    intent.putExtra(ClipImageActivity.RESULT_PATH, path);
                                    startActivity(intent);
                                }
                                break;
                            case CAR:
                                if (currentPosition == 1) {
                                    updatevehiclelicense("", "", "", "", path, "subpage");
                                } else if (currentPosition == 2) {
                                    updatevehiclelicense("", "", "", "", path, "peopleandvehicle");
                                } else if (currentPosition == 0) {
                                    // Inside this branch the expression is always true, so
                                    // ConfirmInfoActivity receives upLoadImage true for the
                                    // vehicle-license front.
                                    intent.putExtra("upLoadImage", currentPosition == 0);
                                    intent.putExtra("imagetype", "vehiclelicense");
                                    intent.putExtra(ClipImageActivity.RESULT_PATH, path);
                                    startActivity(intent);
                                }
                                break;
                            case NET_CAR:
                                if (currentPosition == 0) {
                                    updatenetworkcarlicense("", "", "", "", path, "homepage");
                                } else if (currentPosition == 1) {
                                    updatenetworkcarlicense("", "", "", "", path, "subpage");
                                }
                                break;
                        }
                        currentAdapter.setPathByPosition(currentPosition, path, false);

                    } else {
                        // Reached when the album returned no data, or when no adapter is
                        // registered for the current grid.
                        MyApplication.toast("选取照片失败");
                    }
                    break;
            }
        }

    }


    @Override
    protected void successLoaction(AMapLocation amapLocation) {
        super.successLoaction(amapLocation);
        tv_cityname.setText(amapLocation.getCity());
    }

    /**
     * Tells PreTakePhotoActivity which document is being shot and whether it should upload. For
     * example, PERSON slot 2 gives upLoadImage true with "drivinglicense", and PERSON slot 1 gives
     * false with "idcard". A NET_CAR slot adds only the name extra.
     */
    private void takePhoto(String name) {
        Intent intent = new Intent(AuthInfoActivity.this, PreTakePhotoActivity.class);
        intent.putExtra("name", name);
        boolean isUpLoad = false;
        switch (currentSelectAdapterType) {
            case PERSON:
                isUpLoad = currentPosition == 0 || currentPosition == 2;
                intent.putExtra("upLoadImage", isUpLoad);
                if (currentPosition == 2) {
                    intent.putExtra("imagetype", "drivinglicense");
                } else {
                    intent.putExtra("imagetype", "idcard");
                }
                break;
            case CAR:
                isUpLoad = currentPosition == 0;
                intent.putExtra("upLoadImage", isUpLoad);
                intent.putExtra("imagetype", "vehiclelicense");
                break;
        }
        // The clipped result comes back under CODE_TAKE_PHOTO_CODE, where the grid and slot fields
        // recorded at click time pick the upload.
        startActivityForResult(intent, CODE_TAKE_PHOTO_CODE);
    }

    private void selectByAlbum() {
        // Picks from external image storage; the chosen URI comes back under
        // START_ALBUM_REQUESTCODE.
        Intent intentPhoto = new Intent(Intent.ACTION_PICK, null);
        intentPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intentPhoto, START_ALBUM_REQUESTCODE);
    }


    /**
     * Reads the clipped path again from the result intent and does nothing if the adapter or
     * intent is null or the position is negative.
     */
    private void setBitmapByPosition(CardAdapter<String> adapter, int currentPosition, Intent picdata) {
        if (adapter != null) {
            if (picdata != null) {
                if (currentPosition >= 0) {
                    String path = picdata.getStringExtra(ClipImageActivity.RESULT_PATH);
                    adapter.setPathByPosition(this.currentPosition, path, true);
                }
            }
        }
    }


    /**
     * The sheet is built once and reused. curname is refreshed on every call, so the camera
     * button's permission callback uses the latest tapped card.
     */
    private void initBottomSheetDialog(String name) {
        curname = name;
        if (dialog == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_bottomsheet_dialog, null);
            dialog = new BottomSheetDialog(AuthInfoActivity.this);
            contentView.findViewById(R.id.btn_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The album route needs storage permission first; selectByAlbum runs only from
                    // the grant callback.
                    setStoragePermission();
                    dialog.dismiss();
                }
            });
            contentView.findViewById(R.id.btn_take).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The camera route needs camera permission first; takePhoto runs only from the
                    // grant callback.
                    setCameraPermission();
                    dialog.dismiss();
                }
            });
            contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(contentView);
        }
//      设置可以触摸外面关闭
        dialog.setCanceledOnTouchOutside(true);
        // Set again on each show; cancelling by an outside touch or the back key simply dismisses
        // the sheet.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
//      设置可以返回键关闭
        dialog.setCancelable(true);
        dialog.show();
    }


    /**
     * Sends only the front image, Base64-encoded from the given path, as a "subpage" update;
     * callers pass empty strings for the reverse image and the number. Progress is shown while the
     * request runs, and the outcome is toasted.
     */
    private void updateIdcard(String idnumber, String idcardimgreverse, String idcardimgurl) {
        if (homeServer == null) {
            homeServer = new HomeServer();
        }

        homeServer.updateidcard(idcardimgreverse, Util.imageToBase64(idcardimgurl), idnumber, "subpage", new BaseHandler<String>() {
            @Override
            protected void showDialog(String msg) {
                progressDialog.show("上传中");
            }

            @Override
            protected void dismissDialog(String msg) {
                progressDialog.dismiss();
            }

            @Override
            protected void handleSuccessMessage(String data) {
                MyApplication.toast("上传成功");
            }

            @Override
            protected void handleFailMessage(String data) {
                MyApplication.toast(data);
            }
        });

    }

    /**
     * Callers pass empty dates, so only the Base64 license image carries data; the page type is
     * fixed to "subpage".
     */
    private void updatedrivinglicense(String issuedate, String validitystartdate, String expirydate, String drivinglicenseimgurl) {
        if (homeServer == null) {
            homeServer = new HomeServer();
        }

        homeServer.updatedrivinglicense(issuedate, validitystartdate, expirydate, Util.imageToBase64(drivinglicenseimgurl), "subpage", new BaseHandler<String>() {
            @Override
            protected void showDialog(String msg) {
                progressDialog.show("上传中");
            }

            @Override
            protected void dismissDialog(String msg) {
                progressDialog.dismiss();
            }

            @Override
            protected void handleSuccessMessage(String data) {
                MyApplication.toast("上传成功");
            }

            @Override
            protected void handleFailMessage(String data) {
                MyApplication.toast(data);
            }
        });

    }

    /**
     * pagetype tells the server which side is being sent: "subpage" for vehicle slot 1 and
     * "peopleandvehicle" for slot 2.
     */
    private void updatevehiclelicense(String officialengagedate, String vehicleplatenumber, String vehiclevinnumber, String registrationdate, String vehiclelicenseimgurl, String pagetype) {
        if (homeServer == null) {
            homeServer = new HomeServer();
        }

        homeServer.updatevehiclelicense(officialengagedate, vehicleplatenumber, vehiclevinnumber, registrationdate, Util.imageToBase64(vehiclelicenseimgurl), pagetype, new BaseHandler<String>() {
            @Override
            protected void showDialog(String msg) {
                progressDialog.show("上传中");
            }

            @Override
            protected void dismissDialog(String msg) {
                progressDialog.dismiss();
            }

            @Override
            protected void handleSuccessMessage(String data) {
                MyApplication.toast("上传成功");
            }

            @Override
            protected void handleFailMessage(String data) {
                MyApplication.toast(data);
            }
        });

    }

    /**
     * The argument named registrationdate is the one Base64-encoded as an image, and callers pass
     * the photo path there. Its progress hooks are empty, so no dialog appears during this upload.
     */
    private void updatenetworkcarlicense(String carnetworkcertificatenumber, String carnetworkissuingauthority,
                                         String validstartdate, String validenddate, String registrationdate, String pagetype) {
        if (homeServer == null) {
            homeServer = new HomeServer();
        }

        homeServer.updatenetworkcarlicense(carnetworkcertificatenumber, carnetworkissuingauthority, validstartdate, validenddate,
                Util.imageToBase64(registrationdate), pagetype, new BaseHandler<String>() {

                    @Override
                    protected void showDialog(String msg) {

                    }

                    @Override
                    protected void dismissDialog(String msg) {

                    }

                    @Override
                    protected void handleSuccessMessage(String data) {
                        MyApplication.toast("上传成功");
                    }

                    @Override
                    protected void handleFailMessage(String data) {
                        MyApplication.toast(data);
                    }
                });

    }

    /**
     * On success the result depends on type: null or empty finishes the screen, "bx" returns to
     * MainActivity with CLEAR_TOP, and any other type opens JoinEnterpriseActivity with the same
     * type.
     */
    private void updateUserinfo(String name, String phone) {
        homeServer.updateuserinfo(name, phone, "", new BaseHandler<String>() {
            @Override
            protected void showDialog(String msg) {
                progressDialog.show("提交中");
            }

            @Override
            protected void dismissDialog(String msg) {
                progressDialog.dismiss();
            }

            @Override
            protected void handleSuccessMessage(String data) {
                if (StringUtil.isEmpty(type)) {
                    MyApplication.toast("上传成功!");
                    finish();
                } else if ("bx".equals(type)) {
                    MyApplication.toast("上传成功!");
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(mContext, JoinEnterpriseActivity.class);
                    intent.putExtra("type", type);
                    startActivity(intent);
                    finish();
                }

            }

            @Override
            protected void handleFailMessage(String data) {
                MyApplication.toast(data);
            }
        });
    }


    /**
     * Last non-null user info from the server; neriflcationInfo reads it, so it must be set before
     * that check runs.
     */
    private UserinfoBean userinfoBeans;

    /**
     * The fetched user info is cached as JSON under "user_userinfo". A null result or a failure
     * shows a message only on commit. With isFirst the cached copy fills the grids; otherwise the
     * completeness check runs.
     */
    private void getUserinfo(boolean isFirst) {
        homeServer.getUserinfo(new BaseHandler<UserinfoBean>() {
            @Override
            protected void showDialog(String msg) {
                progressDialog.show("加载中");

            }

            @Override
            protected void dismissDialog(String msg) {
                progressDialog.dismiss();

            }

            @Override
            protected void handleSuccessMessage(UserinfoBean data) {
                if (data == null) {
                    if (!isFirst) {
                        MyApplication.toast("加载失败");
                    }
                    return;
                }
                // Stored before neriflcationInfo is called, because the check reads this field and
                // not the callback argument.
                userinfoBeans = data;
                Gson gson = new Gson();
                String json = gson.toJson(data);
                MyApplication.getConfig().setString("user_userinfo", json);
                if (isFirst) {
                    getUserdata();

                } else {
                    neriflcationInfo();
                }
            }

            @Override
            protected void handleFailMessage(String data) {
                if (!isFirst) {
                    MyApplication.toast(data);
                }
            }
        });
    }

    /**
     * Completeness requires both the idcard and drivinglicense objects and four non-empty image
     * URLs (idcard front and reverse, license homepage and subpage). Any gap shows one generic
     * toast and stops the flow.
     */
    private void neriflcationInfo() {
        if (userinfoBeans.data.idcard == null || userinfoBeans.data.drivinglicense == null) {
            MyApplication.toast("您有信息还未填写!");
            return;
        }
        if (StringUtil.isEmpty(userinfoBeans.data.idcard.idcardimgurl) || StringUtil.isEmpty(userinfoBeans.data.idcard.idcardimgreverse)
                || StringUtil.isEmpty(userinfoBeans.data.drivinglicense.homepageimageurl) || StringUtil.isEmpty(userinfoBeans.data.drivinglicense.subpageimageurl)) {
            MyApplication.toast("您有信息还未填写!");
            return;
        }
        // Once complete: no type finishes the screen, "bx" joins the enterprise directly, and any
        // other type moves on to JoinEnterpriseActivity.
        if (StringUtil.isEmpty(type)) {
            finish();
        } else if ("bx".equals(type)) {
            joinenterprise(type);
        } else {
            Intent intent = new Intent(mContext, JoinEnterpriseActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Asks for CAMERA with request code 1104; a grant opens the pre-photo screen for curname, and
     * a denial only shows a toast.
     */
    public void setCameraPermission() {
        String title = mContext.getString(R.string.permission_alert_title_camera);
        String message = mContext.getString(R.string.permission_alert_message_camera);
        EasyPermission.build().mContext(mContext).mAlertInfo(new PermissionAlertInfo(title, message)).mRequestCode(1104).mPerms(Manifest.permission.CAMERA).mResult(new EasyPermissionResult() {
            @Override
            public void onPermissionsAccess(int requestCode) {
                super.onPermissionsAccess(requestCode);
                takePhoto(curname);
            }

            @Override
            public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                super.onPermissionsDismiss(requestCode, permissions);
                MyApplication.toast("相机权限被拒绝!");

            }
        }).requestPermission();
    }

    /**
     * Asks for read and write storage with request code 1103; a grant opens the album picker, and
     * a denial only shows a toast.
     */
    public void setStoragePermission() {
        String title = mContext.getString(R.string.permission_alert_title_storage);
        String message = mContext.getString(R.string.permission_alert_message_storage);
        EasyPermission.build().mAlertInfo(new PermissionAlertInfo(title, message)).mRequestCode(1103).mPerms(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).mResult(new EasyPermissionResult() {
            @Override
            public void onPermissionsAccess(int requestCode) {
                super.onPermissionsAccess(requestCode);
                selectByAlbum();
            }

            @Override
            public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                super.onPermissionsDismiss(requestCode, permissions);
                MyApplication.toast("读写存储权限被拒绝!");

            }
        }).requestPermission();
    }

    /**
     * Called for the "bx" flow after the completeness check; on success it returns to MainActivity
     * with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
     */
    private void joinenterprise(String type) {
        homeServer.joinenterprise(type, "", new BaseHandler<String>() {
            @Override
            protected void showDialog(String msg) {
                progressDialog.show("加载中");
            }

            @Override
            protected void dismissDialog(String msg) {
                progressDialog.dismiss();
            }

            @Override
            protected void handleSuccessMessage(String data) {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            protected void handleFailMessage(String data) {
                MyApplication.toast(data);
            }
        });
    }

    /**
     * Identifies which grid the current selection belongs to, and serves as the key of hashMap.
     */
    public enum ADAPTER_TYPE {
        PERSON,
        CAR,
        NET_CAR,
    }
}
