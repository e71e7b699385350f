/*
 * Adds a new member level, or edits or deletes an existing one, depending on the editviplevel
 * extra ("0" add, "1" edit). initDateBeforSetContentView reads the extras before the base class
 * builds the screen. initViews wires the fields and the four lost-warning options, and onCreate
 * then posts message 2 so the handler fills the form. A tap on the button reads the fields and
 * runs compareVipLevel against neighbouring entries of the level list that onResume reloads from
 * SP; only when every check passes does it post the add or update request. Network results come
 * back through resp and mHandler: message 1 for save and 3 for delete, each closing the screen
 * when state is 0.
 */
package com.dalrarix.pocketshop.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrarix.pocketshop.R;
import com.dalrarix.pocketshop.activity.viewdata.PopBottomView;
import com.dalrarix.pocketshop.clickCallback.OnClickShopInterface;
import com.dalrarix.pocketshop.entity.RespEntity;
import com.dalrarix.pocketshop.entity.VipSetEntity;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.utility.Code;
import com.dalrarix.pocketshop.widget.SP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加会员等级
 *
 */
public class AddVipGradeActivity extends BaseActivity implements
        View.OnClickListener, OnClickShopInterface {

    private TextView icon_tv, add_grade_lostwarn_tv;
    private EditText add_vipgrade_et, add_grade_discout_et, add_grade_prom_et;
    /**
     * Handed to PopBottomView as the option list; it stays empty until initViews fills it.
     */
    private List<Map<String, Object>> gradeList = new ArrayList<Map<String, Object>>();
    private Dialog popvipgrade = null;// 弹出窗口
    PopBottomView shoppop;
    private Button add_grade_btn;
    /**
     * Defaults for add mode; in edit mode initDateBeforSetContentView overwrites them from the
     * intent. grade_level holds the lost-warning value sent to the server, while
     * add_grade_lostwarn is only the shown label.
     */
    private String grade_level = "1", lost_flag = "0", add_vipgrade = "普通会员", add_grade_discout = "100",
            add_grade_prom = "100000", add_grade_lostwarn = "一月";// 会员等级
    // 折扣 晋级标准，流失预警
    // Jump mark
    private String viplevelstate, viplevelId;
    // VipLevel info
    private int position;
    /**
     * The checks treat a higher index as a level with a lower or equal discount and a higher
     * upgrade threshold.
     */
    private List<VipSetEntity> vipLevelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs the init hooks and initViews first, so the views used by message 2
        // already exist when the handler receives it.
        super.onCreate(savedInstanceState);

        // Created on the main thread, so messages posted from the request callbacks are handled
        // here on the UI thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // onSuccess sets resp just before sending the message; state 0 closes the
                        // screen, and any other state only shows the server message.
                        if (resp != null) {
                            if (resp.getState() == 0) {
                                showToast(resp.getMsg());
                                finish();
                            } else if (resp.getState() == 1) {
                                showToast(resp.getMsg());
                            } else {
                                showToast(resp.getMsg());
                            }
                        } else {
                            showToast("网络超时，请重试");
                        }
                        break;
                    // Fills the form from the fields: the defaults when adding, the intent's
                    // values when editing.
                    case 2:
                        add_vipgrade_et.setText(add_vipgrade);
                        add_grade_discout_et.setText(add_grade_discout);
                        add_grade_prom_et.setText(add_grade_prom);
                        // The label is rebuilt from grade_level, the default "1" or, in edit mode,
                        // the level_lost taken from the intent.
                        if ("1".equals(grade_level)) {
                            add_grade_lostwarn = "一月";
                        } else if ("2".equals(grade_level)) {
                            add_grade_lostwarn = "二月";
                        } else if ("3".equals(grade_level)) {
                            add_grade_lostwarn = "三月";
                        } else if ("6".equals(grade_level)) {
                            add_grade_lostwarn = "六月";
                        }
                        // A grade_level other than 1, 2, 3 or 6 leaves add_grade_lostwarn as it
                        // was, which in edit mode is the raw level_lost text.
                        add_grade_lostwarn_tv.setText(add_grade_lostwarn);
                        break;
                    // Delete result, handled the same way as case 1.
                    case 3:
                        if (resp != null) {
                            if (resp.getState() == 0) {
                                showToast(resp.getMsg());
                                finish();
                            } else if (resp.getState() == 1) {
                                showToast(resp.getMsg());
                            } else {
                                showToast(resp.getMsg());
                            }
                        } else {
                            showToast("网络超时，请重试");
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // Queued rather than handled directly, so the form is filled only after onCreate has
        // returned.
        Message mess = new Message();
        mess.what = 2;
        mHandler.sendMessage(mess);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_vip_grade;
    }

    @Override
    protected String getTitleText() {
        // viplevelstate is already set here, because the base onCreate calls
        // initDateBeforSetContentView before it asks for the title.
        return "0".equals(viplevelstate) ? "添加会员等级" : "会员等级";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so the checks see the current stored levels.
        vipLevelList = SP.getVipLevelInfo(this);
    }

    @Override
    protected void initViews() {
        icon_tv = (TextView) findViewById(R.id.icon_tv);
        add_vipgrade_et = (EditText) findViewById(R.id.add_vipgrade_et);
        add_grade_discout_et = (EditText) findViewById(R.id.add_grade_discout_et);
        add_grade_prom_et = (EditText) findViewById(R.id.add_grade_prom_et);
        add_grade_lostwarn_tv = (TextView) findViewById(R.id.add_grade_lostwar_tv);
        add_grade_btn = (Button) findViewById(R.id.add_grade_btn);
        // 监听
        add_grade_lostwarn_tv.setOnClickListener(this);
        add_grade_btn.setOnClickListener(this);
        // Only in edit mode does the top-right text become a delete action with a listener, so the
        // icon_tv branch in onClick fires only when editing.
        if ("1".equals(viplevelstate)) {
            icon_tv.setText("删除");
            icon_tv.setOnClickListener(this);
            add_grade_btn.setText("完成");
        }

        // 流失预警选项：flag 月数（即 level_lost），level 显示文字
        for (int i = 0; i < 4; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            switch (i) {
                case 0:
                    map.put("flag", "1");
                    map.put("level", "一月");
                    break;
                case 1:
                    map.put("flag", "2");
                    map.put("level", "二月");
                    break;

                case 2:
                    map.put("flag", "3");
                    map.put("level", "三月");
                    break;

                case 3:
                    map.put("flag", "6");
                    map.put("level", "六月");
                    break;
            }
            gradeList.add(map);
        }
    }

    @Override
    protected void initDateBeforSetContentView() {
        super.initDateBeforSetContentView();
        // The caller has to pass extras; editviplevel chooses add ("0") or edit ("1") mode.
        Bundle bundle = this.getIntent().getExtras();
        viplevelstate = bundle.getString("editviplevel");
        if ("1".equals(viplevelstate)) {
            position = bundle.getInt("position");
            viplevelId = bundle.getString("level_id");
            add_vipgrade = bundle.getString("level_name");
            add_grade_discout = bundle.getString("level_discount");
            add_grade_prom = bundle.getString("level_upgrade");
            add_grade_lostwarn = bundle.getString("level_lost");
            // level_lost fills both the label and grade_level; message 2 then turns grade_level
            // into the label text.
            grade_level = bundle.getString("level_lost");
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first copies the form into the fields, so the popup, the validation and the
        // request all see the current input.
        add_vipgrade = add_vipgrade_et.getText().toString();
        add_grade_discout = add_grade_discout_et.getText().toString();
        add_grade_prom = add_grade_prom_et.getText().toString();
        add_grade_lostwarn = add_grade_lostwarn_tv.getText().toString();
        switch (v.getId()) {
            case R.id.add_grade_lostwar_tv:
                // The popup gets the options, the label view to update and the current
                // grade_level; the picked value comes back through receivestate.
                shoppop = new PopBottomView(AddVipGradeActivity.this, gradeList, add_grade_lostwarn_tv, grade_level,
                        lost_flag, this);
                break;
            case R.id.add_grade_btn:
                // Empty fields are rejected in this order, with one toast per tap; the
                // lost-warning check reads the label text, not grade_level.
                if (add_vipgrade.length() == 0) {
                    showToast("请输入会员等级");
                } else if (add_grade_discout.length() == 0) {
                    showToast("请输入折扣");
                } else if (add_grade_prom.length() == 0) {
                    showToast("请输入晋级标准");
                } else if (add_grade_lostwarn.length() == 0) {
                    showToast("请输入流失预警");
                } else {
                    if ("0".equals(viplevelstate)) {
                        // Adding: compare against the last level in the list
                        position = vipLevelList.size() - 1;
                    } else if ("1".equals(viplevelstate)) {
                    }
                    // In edit mode position keeps the value from the intent. Example: adding with
                    // three stored levels gives position 2; with none it gives -1, which
                    // compareVipLevel routes to its last-position case with nothing to compare
                    // against.
                    compareVipLevel(add_vipgrade, add_grade_discout, add_grade_prom);

                }
                break;
            case R.id.icon_tv: {
                // Asks for confirmation first; only the positive button deletes, using viplevelId
                // from the intent.
                new AlertDialog.Builder(AddVipGradeActivity.this)
                        .setMessage("确认删除该会员等级？").setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dopost_delete();
                            }
                        }).setNegativeButton("取消", null)
                        .show();
            }

            break;
        }

    }

    private void dopost_addgrade(String level_name, String level_discount, String level_upgrade) {
        // resp is cleared so an earlier reply is not shown; only onSuccess sets it again.
        resp = null;
        if (!isNetworkConnected()) {
            showToast("网络连接断开，请检查网络");
        } else {

            HashMap<String, String> map = new HashMap<String, String>();
            resp = null;

            // The token is built from info[0], info[1] and the user id.
            map.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
            map.put("userid", user.getUserid());
            map.put("mer_id", user.getMer_id());
            map.put("level_name", level_name);
            map.put("level_discount", level_discount);
            // level_lost sends grade_level, the value returned by the popup (or the stored one in edit
            // mode until re-picked), not the label text.
            map.put("level_lost", grade_level);
            map.put("level_upgrade", level_upgrade);
            String vipleveladd_url = null;
            // Edit mode posts to the update endpoint and must also send level_id; add mode posts
            // to the add endpoint.
            if ("1".equals(viplevelstate)) {
                map.put("level_id", viplevelId);
                vipleveladd_url = "https://www.shop-api.example/index.php/Home/Apim/updateviplevel";
            } else if ("0".equals(viplevelstate)) {
                vipleveladd_url = "https://www.shop-api.example/index.php/Home/Apim/addviplevel";
            }
            httpUtil.Post(vipleveladd_url, map,
                    new HttpResponseListener() {

                        @Override
                        public void onSuccess(String result) {

                            // The parsed reply is handed to the UI thread as message 1.
                            resp = JSON.parseObject(result, RespEntity.class);
                            Message msg = new Message();
                            msg.what = 1;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(String result) {

                        }
                    });
        }

    }

    /**
     * Follows the same pattern as dopost_addgrade but sends only the identity fields and level_id;
     * the result arrives as message 3.
     */
    private void dopost_delete() {
        resp = null;
        if (!isNetworkConnected()) {
            showToast("网络连接断开，请检查网络");
        } else {

            HashMap<String, String> map = new HashMap<String, String>();
            resp = null;

            map.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
            map.put("userid", user.getUserid());
            map.put("mer_id", user.getMer_id());
            map.put("level_id", viplevelId);

            String viplevel_delete_path = "https://www.shop-api.example/index.php/Home/Apim/deleteviplevel";
            httpUtil.Post(viplevel_delete_path, map,
                    new HttpResponseListener() {

                        @Override
                        public void onSuccess(String result) {

                            resp = JSON.parseObject(result, RespEntity.class);
                            Message msg = new Message();
                            msg.what = 3;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(String result) {

                        }
                    });
        }
    }

    @Override
    public void receivestate(String state) {
        // Stores the value handed back by the popup; dopost_addgrade sends it as level_lost.
        grade_level = state;
    }

    /**
     * Checks the new discount and threshold against the neighbouring stored levels and calls
     * dopost_addgrade only if every check passes. The first switch maps position to a case: 0 with
     * more levels after it gives case 0, 1 to 3 with more levels after gives case 3, and the last
     * index, an index of 4 or more, or a negative one all give case 4.
     */
    private void compareVipLevel(String viplevel_name, String newlevel_discount, String newlevel_upgrade) {
        int levelCase = 0;
        switch (position) {
            /**
             * When the position is first in the list
             */
            case 0:
                if (vipLevelList.size() - 1 == position) {
                    levelCase = 4;
                } else {
                    levelCase = 0;
                }
                break;
            /**
             * When the position is second, third or fourth in the list
             */
            case 1:
            case 2:
            case 3:
                if (vipLevelList.size() - 1 == position) {
                    levelCase = 4;
                } else {
                    levelCase = 3;
                }
                break;
            default:
                levelCase = 4;
        }
        switch (levelCase) {
            /**
             * position is First
             */
            case 0: {
                // Only the next level bounds the first one: the new discount must not be below it,
                // and the threshold must be strictly below its threshold. Example: next is
                // 90/5000, so 95/1000 passes and 85/1000 fails the discount check.
                String viplevel_discount = vipLevelList.get(position + 1).getLevel_discount();
                String viplevel_upgrade = vipLevelList.get(position + 1).getLevel_upgrade();

                // parseInt and parseDouble throw NumberFormatException on text they cannot read,
                // such as "9.5" for the discount, and nothing in this method catches it.
                if (Integer.parseInt(newlevel_discount) < Integer.parseInt(viplevel_discount)) {
                    showToast("当前折扣大于下一级折扣");
                } else if (Integer.parseInt(newlevel_discount) > 100) {
                    showToast("折扣不能大于100%");
                } else if (Double.parseDouble(newlevel_upgrade) > Double.parseDouble(viplevel_upgrade)) {
                    showToast("当前晋级标准大于下一级标准");
                } else if (Double.parseDouble(newlevel_upgrade) == Double.parseDouble(viplevel_upgrade)) {
                    showToast("当前晋级标准等于下一级标准");
                } else {
                    // Compare Success , add viplevel success !!!
                    dopost_addgrade(add_vipgrade, add_grade_discout, add_grade_prom);
                }
                break;
            }
            /**
             * position is Second， Third and forth
             */
            case 1:
            case 2:
            case 3: {
                // A middle level must fit between both neighbours: its discount must be at most
                // the previous one's and at least the next one's, and its threshold strictly
                // between theirs. Example: previous 95/1000 and next 85/5000, so 90/3000 passes
                // and 90/1000 fails as equal to the previous threshold.
                String viplevel_discount = vipLevelList.get(position - 1).getLevel_discount();
                String viplevel_upgrade = vipLevelList.get(position - 1).getLevel_upgrade();

                String nextlevel_discount = vipLevelList.get(position + 1).getLevel_discount();
                String nextlevel_upgrade = vipLevelList.get(position + 1).getLevel_upgrade();
                if (Integer.parseInt(newlevel_discount) > Integer.parseInt(viplevel_discount)) {
                    showToast("当前折扣小于上一级折扣");
                } else if (Integer.parseInt(newlevel_discount) < Integer
                        .parseInt(nextlevel_discount)) {
                    showToast("当前折扣大于下一级折扣");
                } else if (Double.parseDouble(newlevel_upgrade) < Double.parseDouble((viplevel_upgrade))) {
                    showToast("当前晋级标准小于上一级标准");
                } else if (Double.parseDouble(newlevel_upgrade) == Double.parseDouble(viplevel_upgrade)) {
                    showToast("当前晋级标准等于上一级标准");
                } else if (Double.parseDouble(newlevel_upgrade) > Double.parseDouble(nextlevel_upgrade)) {
                    showToast("当前晋级标准大于下一级标准");
                } else if (Double.parseDouble(newlevel_upgrade) == Double.parseDouble((nextlevel_upgrade))) {
                    showToast("当前晋级标准等于下一级标准");
                } else {
                    // Compare Success , add viplevel success !!!
                    dopost_addgrade(add_vipgrade, add_grade_discout, add_grade_prom);
                }
                break;
            }
            /**
             * position is Last
             */
            case 4: {
                // The last position only has a lower neighbour, so it has no upper limit on the
                // threshold. A new level goes above the highest level, an edited one sits on it.
                // With no level below (none stored, or editing the only one) there is nothing to check.
                int below = "0".equals(viplevelstate) ? position : position - 1;
                if (below < 0) {
                    dopost_addgrade(add_vipgrade, add_grade_discout, add_grade_prom);
                    break;
                }
                // Example: adding with stored levels 95/1000 and 90/3000 gives below = 1, so
                // 85/6000 passes and 92/6000 fails the discount check.
                String viplevel_discount = vipLevelList.get(below).getLevel_discount();
                String viplevel_upgrade = vipLevelList.get(below).getLevel_upgrade();

                if (Integer.parseInt(newlevel_discount) > Integer.parseInt(viplevel_discount)) {
                    showToast("当前折扣小于上一级折扣");
                } else if (Double.parseDouble(newlevel_upgrade) < Double.parseDouble((viplevel_upgrade))) {
                    showToast("当前晋级标准小于上一级标准");
                } else if (Double.parseDouble(newlevel_upgrade) == Double.parseDouble(viplevel_upgrade)) {
                    showToast("当前晋级标准等于上一级标准");
                } else {
                    // Compare Success , add viplevel success !!!
                    dopost_addgrade(add_vipgrade, add_grade_discout, add_grade_prom);
                }
                break;
            }

            default:
                break;
        }
    }

}
