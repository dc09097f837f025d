/*
 * Shows one shop's detail page. It takes the shop id and distance from the launching Intent, and
 * on each start it asks HttpManager for the shop details and the first page of its goods, sending
 * the user id or "0" depending on the stored login state. Replies come back through the Handler.
 * The Handler fills the header text, logo, rating stars, phone numbers and favourite icon, and
 * adds each page of goods to list1, which backs the grid adapter. Pull-down and pull-up gestures
 * reset or advance page and repeat the same request. Click handlers open the map, comment, login,
 * call and favourite actions, and shop id "34" gets special handling in several of them.
 */
package com.example.tanghulu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.tanghulu.bean.FranInfo;
import com.example.tanghulu.bean.Goods;
import com.example.tanghulu.bean.ScoreInfo;
import com.example.tanghulu.utils.HttpManager;
import com.example.tanghulu.utils.MyApplication;
import com.example.tanghulu.utils.SharedPreferencesUtils;
import com.example.tanghulu.utils.ToastUtil;
import com.example.tanghulu.view.MTextView;
import com.example.tanghulu.view.MyGridview;
import com.example.tanghulu.view.PullToRefreshView;
import com.example.tanghulu.view.WaitDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as both refresh listeners in onCreate, so the pull gestures on
 * mPullToRefreshView drive the page counter and the reloads.
 */
public class ChanPinXiangQingActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    /**
     * Holds only the goods parsed from the most recent detail reply. It is replaced on every reply
     * and then added to list1.
     */
    private List<Goods> list = new ArrayList<Goods>();
    /**
     * Holds every goods item fetched since the last page 1 reply. ItemAdapter reads rows from it
     * by position, including when a row is clicked later.
     */
    private List<Goods> list1 = new ArrayList<Goods>();
    /**
     * Number passed to sendPhone when a call is reported. It is set to franContact when that is
     * exactly 11 characters long, and to franTelephone otherwise.
     */
    private String phoneNumber = "";
    /**
     * Number shown in both phone dialogs and dialled. It stays "" until a detail reply sets it
     * from franContact, and the dial buttons check for that "".
     */
    private String phoneNumber1 = "";
    private String juli = "";
    /**
     * Set from getFranLng in the detail reply. Together with weidu it stays null until that reply
     * arrives, and the map clicks add coordinates only when both are set.
     */
    private String jingdu;
    private String weidu;
    /**
     * The signed-in user's own telephone, read from preferences in onStart. A non-empty value is
     * one of the conditions for reporting calls with the user's own id.
     */
    private String telephone;
    /**
     * Page number of the latest goods request. Header refresh and onStart set it to 1, footer
     * refresh increases it, and the Handler checks for 1 to decide whether list1 starts over.
     */
    private int page = 1;
    /**
     * Created and shown by onStart, shown again by the favourite click, and dismissed by the
     * Handler on any reply if it is still showing.
     */
    private WaitDialog dialog;
    @ViewInject(R.id.mPullToRefreshView)
    PullToRefreshView mPullToRefreshView;
    /**
     * Built with handler in onCreate, so every request result arrives as a Message on the main
     * thread.
     */
    HttpManager manager;
    private String userId;
    private String franId;
    /**
     * Empty until a detail reply brings a flag. After that it is "1" when the shop is a favourite
     * and "0" when it is not, and the add and remove replies keep it current.
     */
    private String collectFlag = "";
    /**
     * Read from preferences in onStart. Only "0" may add favourites and gets its id sent with
     * detail requests, "1" is refused comments, and "" makes the like button show a waiting toast.
     */
    private String userType;

    @ViewInject(R.id.image_phone)
    ImageView phone;// 电话
    @ViewInject(R.id.image_dianzan)
    ImageView dianzan;// 点赞。
    @ViewInject(R.id.image_chaping)
    ImageView chaping;
    @ViewInject(R.id.xiangqing_logo)
    ImageView logo;// 商家缩略图！
    @ViewInject(R.id.ditu)
    ImageView ditu;// 地图。
    @ViewInject(R.id.ditu)
    ImageView map;// 地图！
    /**
     * xing1 to xing5 show the overall score through xingZ. The a, b, c and d rows below show the
     * four partial scores through xing.
     */
    @ViewInject(R.id.xing1)
    ImageView xing1;
    @ViewInject(R.id.xing2)
    ImageView xing2;
    @ViewInject(R.id.xing3)
    ImageView xing3;
    @ViewInject(R.id.xing4)
    ImageView xing4;
    @ViewInject(R.id.xing5)
    ImageView xing5;
    @ViewInject(R.id.a1)
    ImageView speedStar1;
    @ViewInject(R.id.a2)
    ImageView speedStar2;
    @ViewInject(R.id.a3)
    ImageView speedStar3;
    @ViewInject(R.id.a4)
    ImageView speedStar4;
    @ViewInject(R.id.a5)
    ImageView speedStar5;
    @ViewInject(R.id.b1)
    ImageView priceStar1;
    @ViewInject(R.id.b2)
    ImageView priceStar2;
    @ViewInject(R.id.b3)
    ImageView priceStar3;
    @ViewInject(R.id.b4)
    ImageView priceStar4;
    @ViewInject(R.id.b5)
    ImageView priceStar5;
    @ViewInject(R.id.d1)
    ImageView trueStar1;
    @ViewInject(R.id.d2)
    ImageView trueStar2;
    @ViewInject(R.id.d3)
    ImageView trueStar3;
    @ViewInject(R.id.d4)
    ImageView trueStar4;
    @ViewInject(R.id.d5)
    ImageView trueStar5;
    @ViewInject(R.id.c1)
    ImageView serviceStar1;
    @ViewInject(R.id.c2)
    ImageView serviceStar2;
    @ViewInject(R.id.c3)
    ImageView serviceStar3;
    @ViewInject(R.id.c4)
    ImageView serviceStar4;
    @ViewInject(R.id.c5)
    ImageView serviceStar5;
    @ViewInject(R.id.peisongjuli)
    TextView jul;// 配送距离！
    @ViewInject(R.id.juli)
    TextView julix1;// 距离
    @ViewInject(R.id.peisongjiage)
    TextView jiage;// 配送价格！
    @ViewInject(R.id.peisongtime)
    TextView time;// 配送时间
    @ViewInject(R.id.peisongbeizhu)
    TextView beizhu;// 配送备注
    @ViewInject(R.id.jiaoyiliang)
    TextView jiaoyiliang;// 交易量
    @ViewInject(R.id.xiangqing_name)
    MTextView name;// 名称
    @ViewInject(R.id.gridview)
    MyGridview gridview;// 列表
    @ViewInject(R.id.xiangqing_fh)
    ImageView backButton;// 返回
    @ViewInject(R.id.dang1)
    TextView dang1;
    @ViewInject(R.id.l1)
    LinearLayout l1;
    private FranInfo franInfo;
    public static boolean isUpdate = true;
    @ViewInject(R.id.nocotent)
    ImageView nocotent;
    /**
     * Read from preferences on each onStart, so a login done in LoginActivity applies when this
     * screen returns.
     */
    private boolean isLogin = false;

    /**
     * The views must be injected before the listeners are set and before logo and julix1 are
     * touched, because the annotated fields stay null until ViewUtils.inject runs. The handler
     * field already exists here, since field initialisers run before onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangpinxiangqing);
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        manager = new HttpManager(handler, this);
        logo.setFocusable(true);
        logo.setFocusableInTouchMode(true);
        logo.requestFocus();
        isUpdate = true;
        logo.requestFocusFromTouch();
        Intent in = getIntent();
        if (in != null) {
            // Concatenating with "" turns a missing extra into the text "null", not null, so franId
            // and juli are never null. A missing franId still passes the empty check in onStart, and
            // a missing juli shows as "nullm" with the map icon visible.
            franId = in.getStringExtra("franId") + "";
            juli = in.getStringExtra("juli") + "";
            // Only an extra that is present but empty reaches the else branch and hides the map
            // icon.
            if (!juli.equals("")) {
                julix1.setText(juli + "m");
                ditu.setVisibility(View.VISIBLE);
            } else {
                ditu.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Preferences are read again on every start, not once in onCreate, so login, logout or a
     * change of user type made in another screen affects both the request below and the click
     * rules.
     */
    @Override
    protected void onStart() {
        super.onStart();
        userId = (String) SharedPreferencesUtils.getParam(this, "userId", "");
        isLogin = (Boolean) SharedPreferencesUtils.getParam(this, "isLogin", false);
        userType = (String) SharedPreferencesUtils.getParam(this, "userType", "");
        telephone = (String) SharedPreferencesUtils.getParam(this, "telephone", "");
        // Each reload triggered here asks for page 1, whose reply starts a new list, so coming
        // back lists each goods once. isUpdate is public and static, so any other class can switch
        // these reloads off. It is set back to true on each onCreate.
        if (isUpdate && !franId.equals("")) {
            page = 1;
            dialog = new WaitDialog(this);
            dialog.show();
            // Sends the real user id only for a logged-in type "0" user with a non-empty id.
            // Everyone else is sent as "0".
            if (isLogin && userType.equals("0") && !userId.equals("")) {
                manager.shangjiaxiangqing(franId, page + "", userId);
            } else {
                manager.shangjiaxiangqing(franId, page + "", "0");
            }
        }
    }

    /**
     * xUtils routes clicks for these seven view ids here. The distance text and the map icon lead
     * to the same action.
     */
    @OnClick({ R.id.xiangqing_fh, R.id.juli, R.id.ditu, R.id.xiangqing_logo, R.id.image_dianzan, R.id.image_phone,
            R.id.image_chaping })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.xiangqing_fh:
            finish();
            break;
        // Opens SearchFuJinActivity in every case. Coordinates and the shop name are added only
        // once the detail reply has set both jingdu and weidu; before that the screen starts with
        // no extras.
        case R.id.ditu:
            Intent map1 = new Intent(this, SearchFuJinActivity.class);
            if (jingdu != null && weidu != null) {
                map1.putExtra("jingdu", jingdu);
                map1.putExtra("weidu", weidu);
                map1.putExtra("name", name.getText().toString());
            }
            startActivity(map1);
            break;
        case R.id.juli:
            Intent map2 = new Intent(this, SearchFuJinActivity.class);
            if (jingdu != null && weidu != null) {
                map2.putExtra("jingdu", jingdu);
                map2.putExtra("weidu", weidu);
                map2.putExtra("name", name.getText().toString());
            }
            startActivity(map2);
            break;
        case R.id.xiangqing_logo:
            // Shop id "34" is turned away before any login check, so even a logged-out user only
            // sees the toast.
            if (franId.equals("34")) {
                ToastUtil.toast(this, "体验店不能进行评论哦");
                break;
            }
            if (isLogin) {
                // Type "1" users are turned away silently here, whereas the like button shows a
                // toast. Before the detail load completes, franInfo is null and no image is sent.
                if (!userType.equals("1")) {
                    Intent logo = new Intent(this, PingLunActivity.class);
                    logo.putExtra("image", franInfo == null ? null : franInfo.getFranView());
                    logo.putExtra("franId", franId);
                    startActivity(logo);
                }
            } else {
                Intent in = new Intent(this, LoginActivity.class);
                ToastUtil.toast(this, "还没有登录哦！");
                startActivity(in);
            }
            break;
        // The checks run in a fixed order. Shop "34" is refused first, then a logged-out user goes
        // to login, then an empty userType shows a waiting toast, and then type "1" is refused.
        case R.id.image_dianzan:
            if (franId.equals("34")) {
                ToastUtil.toast(this, "O(∩_∩)O体验店不能进行评论哦");
                break;
            }
            if (isLogin) {
                if (!userType.equals("")) {
                    if (!userType.equals("1")) {
                        Intent pinglun = new Intent(this, PingLunActivity.class);
                        pinglun.putExtra("franId", franId);
                        pinglun.putExtra("image", franInfo == null ? null : franInfo.getFranView());
                        startActivity(pinglun);
                    } else {
                        ToastUtil.toast(this, "商户不能进行评论哦..");
                    }
                } else {
                    ToastUtil.toast(this, "正在努力获取资料");
                }
            } else {
                Intent in1 = new Intent(this, LoginActivity.class);
                ToastUtil.toast(this, "还没有登录哦！");
                startActivity(in1);
            }
            break;
        // Shop "34" gets a custom dialog that only dials. Every other shop gets an AlertDialog
        // that dials and also reports the call through sendPhone.
        case R.id.image_phone:
            if (franId.equals("34")) {
                View layout = getLayoutInflater().inflate(R.layout.item_delet, null);
                TextView itemphone = (TextView) layout.findViewById(R.id.phone);
                Button no = (Button) layout.findViewById(R.id.tishiquxiao);
                Button yes = (Button) layout.findViewById(R.id.tishiqueding);
                final Dialog dialog1 = new Dialog(this, R.style.alert_dialog);
                dialog1.setContentView(layout);
                dialog1.show();
                itemphone.setText(phoneNumber1);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog1.dismiss();
                        // phoneNumber1 is read when the button is pressed, so a reply that arrives
                        // while the dialog is open still supplies the number.
                        if (!phoneNumber1.equals("")) {
                            Intent in2 = new Intent();
                            // ACTION_CALL starts the call straight away rather than opening the
                            // dialler, which Android allows only with the CALL_PHONE permission.
                            in2.setAction(Intent.ACTION_CALL);
                            in2.setData(Uri.parse("tel:" + phoneNumber1 + ""));
                            startActivity(in2);
                        } else {
                            ToastUtil.toast(ChanPinXiangQingActivity.this, "sorry！商家忘记留下电话了 ！O(—_—)O");
                        }
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog1.dismiss();
                    }
                });
            } else {
                Dialog alerdialog = new AlertDialog.Builder(this).setTitle("商家电话").setMessage(phoneNumber1)
                        .setPositiveButton("拨打电话", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!phoneNumber1.equals("")) {
                                    Intent in2 = new Intent();
                                    in2.setAction(Intent.ACTION_CALL);
                                    in2.setData(Uri.parse("tel:" + phoneNumber1 + ""));
                                    startActivity(in2);
                                    // The report sends phoneNumber, which can differ from the
                                    // dialled phoneNumber1. For example, an 8-character contact is
                                    // dialled, while franTelephone is reported. A logged-in user
                                    // who is not type "1" and has a telephone is reported by id
                                    // and telephone; anyone else is reported as "0" with "".
                                    if (isLogin && !telephone.equals("") && !userType.equals("1")) {
                                        manager.sendPhone(franId, userId, telephone, phoneNumber);
                                    } else {
                                        manager.sendPhone(franId, "0", "", phoneNumber);
                                    }
                                } else {

                                    ToastUtil.toast(ChanPinXiangQingActivity.this, "sorry！商家忘记留下电话了！O(—_—)O");
                                }
                            }
                        }).setNegativeButton("取消", null).create();
                alerdialog.show();
            }
            break;
        case R.id.image_chaping:
            if (franId.equals("34")) {
                ToastUtil.toast(this, "O(∩_∩)O体验店不能进行收藏哦");
                break;
            }
            if (isLogin) {
                Log.d("thl", "franid=" + franId + "userid=" + userId);
                if (userType.equals("0")) {
                    // Only "0" adds the favourite. Any other value, including the "" left before
                    // the detail reply, takes the remove path. Both paths reuse the WaitDialog
                    // created in onStart.
                    if (collectFlag.equals("0")) {// 没收藏
                        dialog.show();
                        manager.addCollect(userId, franId);
                    } else {
                        dialog.show();
                        manager.delCollect(userId, franId);
                    }
                } else {
                    ToastUtil.toast(this, "只有个人用户才能收藏哦！");
                }
            } else {
                Intent in = new Intent(this, LoginActivity.class);
                ToastUtil.toast(this, "还没有登录哦！");
                startActivity(in);
            }
            break;
        default:
            break;
        }

    }

    /**
     * Created on the main thread, so it runs there. Every message first ends both refresh
     * animations and closes the wait dialog, so a reply to a refresh, a favourite change or a call
     * report all clear the loading state.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPullToRefreshView.onHeaderRefreshComplete();
            mPullToRefreshView.onFooterRefreshComplete();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            mPullToRefreshView.onHeaderRefreshComplete();
            // 1 carries the shop detail and a goods page, 5 confirms an added favourite, 6 a
            // removed one, and 4 shows only a toast.
            switch (msg.what) {
            case 1:// 商家详情
                String goodsInfo = msg.getData().getString("goodsInfo");
                String franInfo = msg.getData().getString("franInfo");
                String scoreInfo = msg.getData().getString("scoreInfo");
                String collectFlag = msg.getData().getString("collectFlag");
                // A reply without collectFlag leaves both the field and the icon as they were.
                if (collectFlag != null) {
                    if (collectFlag.equals("1")) {
                        ChanPinXiangQingActivity.this.collectFlag = "1";
                        chaping.setImageResource(R.drawable.like_down);
                    } else {
                        ChanPinXiangQingActivity.this.collectFlag = "0";
                        chaping.setImageResource(R.drawable.like_on);
                    }
                }
                // Each shop field below is copied only when non-null, so a value missing from a
                // later reply keeps the text from an earlier one.
                ChanPinXiangQingActivity.this.franInfo = JSONObject.parseObject(franInfo, FranInfo.class);
                if (ChanPinXiangQingActivity.this.franInfo.getFranLat() != null) {
                    weidu = ChanPinXiangQingActivity.this.franInfo.getFranLat();
                }
                if (ChanPinXiangQingActivity.this.franInfo.getFranLng() != null) {
                    jingdu = ChanPinXiangQingActivity.this.franInfo.getFranLng();
                }
                if (ChanPinXiangQingActivity.this.franInfo.getFranName() != null) {
                    name.setText(ChanPinXiangQingActivity.this.franInfo.getFranName());
                }
                if (ChanPinXiangQingActivity.this.franInfo.getSendDistance() != null) {
                    jul.setText(ChanPinXiangQingActivity.this.franInfo.getSendDistance() + "m");
                }
                if (ChanPinXiangQingActivity.this.franInfo.getSendPrice() != null) {
                    jiage.setText("￥" + ChanPinXiangQingActivity.this.franInfo.getSendPrice());
                }
                if (ChanPinXiangQingActivity.this.franInfo.getFranView() != null) {
                    BitmapUtils imageUtils = new BitmapUtils(ChanPinXiangQingActivity.this);
                    imageUtils.configDefaultLoadFailedImage(R.drawable.moren);
                    imageUtils.display(logo, ChanPinXiangQingActivity.this.franInfo.getFranView());
                }
                // The single & evaluates both getters. The time range is written only when the
                // start and the end are both present.
                if (ChanPinXiangQingActivity.this.franInfo.getSendTimeStart() != null
                        & ChanPinXiangQingActivity.this.franInfo.getSendTimeEnd() != null) {
                    time.setText(ChanPinXiangQingActivity.this.franInfo.getSendTimeStart() + "—" + ChanPinXiangQingActivity.this.franInfo.getSendTimeEnd());
                }
                if (ChanPinXiangQingActivity.this.franInfo.getFranRemark() != null) {
                    beizhu.setText(ChanPinXiangQingActivity.this.franInfo.getFranRemark());
                }
                // An 11-character contact fills both numbers. A contact of any other length is
                // only dialled, and phoneNumber then comes from franTelephone when that exists,
                // otherwise it keeps its previous value.
                if (ChanPinXiangQingActivity.this.franInfo.getFranContact() != null
                        && ChanPinXiangQingActivity.this.franInfo.getFranContact().length() == 11) {
                    phoneNumber = ChanPinXiangQingActivity.this.franInfo.getFranContact();
                    phoneNumber1 = ChanPinXiangQingActivity.this.franInfo.getFranContact();
                } else {
                    if (ChanPinXiangQingActivity.this.franInfo.getFranContact() != null) {
                        phoneNumber1 = ChanPinXiangQingActivity.this.franInfo.getFranContact();
                    }
                    if (ChanPinXiangQingActivity.this.franInfo.getFranTelephone() != null) {
                        phoneNumber = ChanPinXiangQingActivity.this.franInfo.getFranTelephone();
                    }
                }
                JSONObject json = JSONObject.parseObject(goodsInfo);
                list = new ArrayList<Goods>();
                // goodsFlag decides whether goods are parsed. When it is not "1", this page adds
                // nothing. On page 2, for example, list1 keeps its earlier items and the footer
                // refresh still ends.
                if (json.getString("goodsFlag").equals("1")) {
                    list = JSONArray.parseArray(json.getString("goods"), Goods.class);
                }
                // list1 holds all pages fetched so far. A page 1 reply starts it again, so the goods
                // shown stay in list1 until the new ones arrive.
                if (page == 1) {
                    list1 = new ArrayList<Goods>();
                }
                list1.addAll(list);
                if (list1.size() > 0) {
                    nocotent.setVisibility(View.GONE);
                } else {
                    nocotent.setVisibility(View.VISIBLE);
                    ToastUtil.toast(ChanPinXiangQingActivity.this, "商品还没有上传");
                }
                mPullToRefreshView.onFooterRefreshComplete(list1.size());
                // A new adapter is set on every detail reply, so the grid is redrawn from the
                // whole of list1 rather than only the new page.
                gridview.setAdapter(new ItemAdapter());
                // scoreInfo is parsed on every reply, including footer pages, so the stars are
                // drawn again each time with the latest scores.
                ScoreInfo scoreinfo = JSONObject.parseObject(scoreInfo, ScoreInfo.class);
                if (scoreinfo.getTradeCount() != null) {
                    jiaoyiliang.setText(scoreinfo.getTradeCount());
                }
                if (scoreinfo.getFranScore() != null) {
                    // Every score must be integer text, because Integer.parseInt throws
                    // NumberFormatException for anything else, such as "4.5". The overall score
                    // uses the 24-point scale in xingZ, and the four partial scores use the
                    // 6-point scale in xing.
                    int score = Integer.parseInt(scoreinfo.getFranScore());
                    xingZ(score, xing1, xing2, xing3, xing4, xing5);
                }
                if (scoreinfo.getSpeedScore() != null) {
                    int score = Integer.parseInt(scoreinfo.getSpeedScore());
                    xing(score, speedStar1, speedStar2, speedStar3, speedStar4, speedStar5);
                }
                if (scoreinfo.getPriceScore() != null) {
                    int score = Integer.parseInt(scoreinfo.getPriceScore());
                    xing(score, priceStar1, priceStar2, priceStar3, priceStar4, priceStar5);
                }
                if (scoreinfo.getServiceScore() != null) {
                    int score = Integer.parseInt(scoreinfo.getServiceScore());
                    xing(score, serviceStar1, serviceStar2, serviceStar3, serviceStar4, serviceStar5);
                }
                if (scoreinfo.getTrueScore() != null) {
                    int score = Integer.parseInt(scoreinfo.getTrueScore());
                    xing(score, trueStar1, trueStar2, trueStar3, trueStar4, trueStar5);
                }
                break;
            case 5:// 收藏
                ToastUtil.toast(getApplicationContext(), "收藏成功");
                ChanPinXiangQingActivity.this.collectFlag = "1";
                chaping.setImageResource(R.drawable.like_down);
                break;
            case 6:// 取消收藏
                ToastUtil.toast(getApplicationContext(), "取消收藏");
                ChanPinXiangQingActivity.this.collectFlag = "0";
                chaping.setImageResource(R.drawable.like_on);
                break;
            case 4:
                ToastUtil.toast(getApplicationContext(), "信息添加成功");
                break;
            }
        };
    };

    /**
     * Advances page before asking, so the reply is added to list1 instead of replacing it. No wait
     * dialog is shown, since the pull view shows its own progress. The user-id test here checks
     * only for null, unlike onStart, so an empty id from a logged-in type "0" user is sent as is.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        page++;
        if (isLogin && userType.equals("0") && userId != null) {
            manager.shangjiaxiangqing(franId, page + "", userId);
        } else {
            manager.shangjiaxiangqing(franId, page + "", "0");
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Restarts at page 1, so the reply replaces the accumulated list and rebuilds the grid
        // from scratch.
        page = 1;
        if (isLogin && userType.equals("0") && userId != null) {
            manager.shangjiaxiangqing(franId, page + "", userId);
        } else {
            manager.shangjiaxiangqing(franId, page + "", "0");
        }
    }

    private class ItemAdapter extends BaseAdapter { // List适配器对象
        @Override
        public int getCount() {
            // Guards against a null list, though both assignments in this class give list1 a
            // non-null list.
            return list1 != null ? list1.size() : 0;
        }

        @Override
        public Object getItem(int arg0) { // 获得当前指定项的对象
            return list1.get(arg0);

        }

        @Override
        public long getItemId(int arg0) { // 获得当前指定项的ID
            return arg0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Each call inflates a new row from xiangqing_adapter and does not reuse the view
            // passed in. It also starts a new BitmapUtils load for the photo.
            view = LayoutInflater.from(ChanPinXiangQingActivity.this).inflate(R.layout.xiangqing_adapter, null);
            LinearLayout click = (LinearLayout) view.findViewById(R.id.click);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            ImageView tejia = (ImageView) view.findViewById(R.id.tejia);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView price = (TextView) view.findViewById(R.id.xiang_price);
            TextView old_price = (TextView) view.findViewById(R.id.old_price);
            // Sets the strike-through flag on this TextView's paint, so the original price appears
            // crossed out.
            old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // 原价
            if (list1.get(position).getOriginalPrice() != null) {
                String d = list1.get(position).getOriginalPrice();
                StringBuffer str1 = new StringBuffer(d);
                if (!d.trim().contains(".")) {
                    str1.append(".0");
                }
                old_price.setText("￥" + str1);
            }
            if (list1.get(position).getGoodsName() != null) {
                name.setText(list1.get(position).getGoodsName());
            }
            // A null current price or "-1" means there is no special price. In that case the tejia
            // badge is hidden and the main price falls back to the original price.
            if (list1.get(position).getCurrentPrice() != null && !list1.get(position).getCurrentPrice().equals("-1")) {
                String d = list1.get(position).getCurrentPrice();
                StringBuffer str1 = new StringBuffer(d);
                if (!d.trim().contains(".")) {
                    str1.append(".0");
                }
                price.setText("￥" + str1);// 特价
            } else {
                tejia.setVisibility(View.GONE);
                if (list1.get(position).getOriginalPrice() != null) {
                    String d = list1.get(position).getOriginalPrice();
                    StringBuffer str1 = new StringBuffer(d);
                    if (!d.trim().contains(".")) {
                        str1.append(".0");
                    }
                    price.setText("￥" + str1);
                }
            }
            if (list1.get(position).getGoodsPhoto() != null) {
                BitmapUtils bu = new BitmapUtils(ChanPinXiangQingActivity.this);
                bu.configDefaultLoadingImage(R.drawable.moren);
                bu.configDefaultLoadFailedImage(R.drawable.moren);
                bu.display(img, list1.get(position).getGoodsPhoto());
            }
            // The click handler captures the position and reads list1 when it is tapped. It builds
            // a popup with the name, specification, description, photo and the same price rule as
            // the row. Tapping the popup image closes it.
            click.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    View layout = LayoutInflater.from(ChanPinXiangQingActivity.this).inflate(R.layout.item_click,
                            null);
                    ImageView img = (ImageView) layout.findViewById(R.id.img);
                    ImageView tejiab = (ImageView) layout.findViewById(R.id.tejiab);
                    TextView detail = (TextView) layout.findViewById(R.id.detail);
                    TextView name = (TextView) layout.findViewById(R.id.name);// 名字
                    TextView price = (TextView) layout.findViewById(R.id.price);// 价格
                    TextView guige = (TextView) layout.findViewById(R.id.guige);// 规格
                    if (list1.get(position).getGoodsSpecification() != null) {
                        guige.setText("规格：" + list1.get(position).getGoodsSpecification());
                    }
                    if (list1.get(position).getGoodsName() != null) {
                        name.setText(list1.get(position).getGoodsName());
                    }
                    if (list1.get(position).getGoodsInfo() != null) {
                        detail.setText(list1.get(position).getGoodsInfo());
                    }
                    if (list1.get(position).getGoodsPhoto() != null) {
                        BitmapUtils bu = new BitmapUtils(ChanPinXiangQingActivity.this);
                        bu.configDefaultLoadingImage(R.drawable.moren);
                        bu.configDefaultLoadFailedImage(R.drawable.moren);
                        bu.display(img, list1.get(position).getGoodsPhoto());
                    }
                    if (list1.get(position).getCurrentPrice() != null
                            && !list1.get(position).getCurrentPrice().equals("-1")) {// 特价
                        String d = list1.get(position).getCurrentPrice();
                        StringBuffer str1 = new StringBuffer(d);
                        if (!d.trim().contains(".")) {
                            str1.append(".0");
                        }
                        price.setText("￥" + str1);// 特价
                    } else {
                        tejiab.setVisibility(View.GONE);
                        if (list1.get(position).getOriginalPrice() != null) {
                            String d = list1.get(position).getOriginalPrice();
                            StringBuffer str1 = new StringBuffer(d);
                            if (!d.trim().contains(".")) {
                                str1.append(".0");
                            }
                            price.setText("￥" + str1);
                        }
                    }
                    // This local dialog hides the activity's WaitDialog field inside the click
                    // handler. Only this popup is shown and dismissed here.
                    final Dialog dialog = new Dialog(ChanPinXiangQingActivity.this, R.style.alert_dialog);
                    dialog.setContentView(layout);
                    dialog.show();
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            });
            return view;
        }
    }

    /**
     * Each star stands for 6 points. score/6 stars get the full xing6 image, and a remainder of 1
     * to 5 picks xing1 to xing5 for the next star. For example, score 20 gives 3 full stars, and a
     * remainder of 2 puts xing2 on the fourth. Scores of 30 and above give 5 full stars. Stars
     * past the score are not hidden or reset, and a zero or negative score changes nothing.
     */
    public void xing(int score, ImageView xing1, ImageView xing2, ImageView xing3, ImageView xing4, ImageView xing5) {
        ImageView[] xx = { xing1, xing2, xing3, xing4, xing5 };
        int[] jj = { R.drawable.xing1, R.drawable.xing2, R.drawable.xing3, R.drawable.xing4, R.drawable.xing5 };
        for (int j = 0; j < score / 6; j++) {
            if (j < 5) {
                xx[j].setVisibility(View.VISIBLE);
                xx[j].setImageResource(R.drawable.xing6);
            }

        }
        int yu = score % 6;
        if (yu > 0) {
            for (int k = 0; k < jj.length; k++) {
                // The loop over k only finds jj[yu - 1]. The score/6 < 5 test keeps the index
                // inside the five-star array, for example when a score of 31 leaves a remainder of
                // 1.
                if (k + 1 == yu && score / 6 < 5) {
                    xx[score / 6].setVisibility(View.VISIBLE);
                    xx[score / 6].setImageResource(jj[k]);
                }
            }
        }
    }

    /**
     * Each star stands for 24 points. The remainder is divided by 4 to choose xingd1 to xingd5.
     * For example, score 100 gives 4 full xingd6 stars, and a remainder of 4 gives xingd1 on the
     * fifth. Score 50 leaves 2, which is below 4, so only 2 stars are drawn. Scores of 120 and
     * above give 5 full stars, and stars past the score keep their previous state.
     */
    public void xingZ(int score, ImageView xing1, ImageView xing2, ImageView xing3, ImageView xing4, ImageView xing5) {
        ImageView[] xx = { xing1, xing2, xing3, xing4, xing5 };
        int[] jj = { R.drawable.xingd1, R.drawable.xingd2, R.drawable.xingd3, R.drawable.xingd4, R.drawable.xingd5 };
        for (int j = 0; j < score / 24; j++) {
            if (j < 5) {
                xx[j].setVisibility(View.VISIBLE);
                xx[j].setImageResource(R.drawable.xingd6);
            }

        }
        int yu = score % 24;// 余数！
        if (yu > 0) {
            for (int k = 0; k < jj.length; k++) {
                if (k + 1 == yu / 4 && score / 24 < 5) {
                    xx[score / 24].setVisibility(View.VISIBLE);
                    xx[score / 24].setImageResource(jj[k]);
                }
            }
        }
    }

}
