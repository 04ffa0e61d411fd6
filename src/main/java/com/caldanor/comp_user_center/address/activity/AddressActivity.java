/*
 * Lists, adds, edits, deletes and sets the default among the user's delivery addresses on one
 * screen. The list is inflated row by row into a plain ViewGroup, and one edit panel serves both
 * adding and editing; the back key closes that panel before it closes the screen. Every change
 * goes through the presenter and shows the progress dialog, and on success the whole list is
 * reloaded, whose callback hides the dialog again. When started with the jsBridge extra set to
 * true, tapping a row returns that address as the activity result and finishes.
 */
package com.caldanor.comp_user_center.address.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.address.bean.AddressBean;
import com.caldanor.comp_user_center.address.contract.AddressContract;
import com.caldanor.comp_user_center.address.presenter.AddressPresenter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;

import java.util.List;

/**
 * The delivery addresses: the list (default first as the server orders it), add, edit, delete and
 * make default. Opened by the web bridge ("jsBridge"), a tapped address is handed back as the
 * result.
 */
@Route(path = "/user/AddressActivity")
public class AddressActivity extends BaseActivity implements AddressContract.View {
    private AddressContract.Presenter presenter;
    private ViewGroup listView;
    private View editPanel;
    private EditText nameEdit, phoneEdit, provinceEdit, cityEdit, zoneEdit, detailEdit, labelEdit;
    private CheckBox defaultBox;
    /** The address being edited; id 0 for a new one. */
    private AddressBean editing;
    /**
     * True when the intent's jsBridge extra is true; only then do rows get a click that returns
     * the address.
     */
    private boolean forBridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_activity_address);
        CommonToolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.mTitleTv.setText(getTitleName());
        toolbar.mBackRl.setOnClickListener(v -> onBackPressed());
        forBridge = getIntent().getBooleanExtra("jsBridge", false);
        listView = findViewById(R.id.ll_address_list);
        editPanel = findViewById(R.id.ll_address_edit);
        nameEdit = findViewById(R.id.et_address_name);
        phoneEdit = findViewById(R.id.et_address_phone);
        provinceEdit = findViewById(R.id.et_address_province);
        cityEdit = findViewById(R.id.et_address_city);
        zoneEdit = findViewById(R.id.et_address_zone);
        detailEdit = findViewById(R.id.et_address_detail);
        labelEdit = findViewById(R.id.et_address_label);
        defaultBox = findViewById(R.id.cb_address_default);
        // A blank AddressBean has id 0 and isDefault false, so the panel opens unticked and saving
        // it sends an address with id 0, the unsaved mark.
        findViewById(R.id.tv_address_add).setOnClickListener(v -> edit(new AddressBean()));
        findViewById(R.id.tv_address_save).setOnClickListener(v -> save());
        presenter = new AddressPresenter(this);
        // The dialog shown here is hidden in showAddressList, on success and failure alike.
        showProgressDialog();
        presenter.getAddressList();
    }

    private void edit(AddressBean bean) {
        editing = bean;
        nameEdit.setText(bean.name);
        phoneEdit.setText(bean.phone);
        provinceEdit.setText(bean.province);
        cityEdit.setText(bean.city);
        zoneEdit.setText(bean.zone);
        detailEdit.setText(bean.secondAddress);
        labelEdit.setText(bean.tags);
        defaultBox.setChecked(bean.isDefault);
        editPanel.setVisibility(View.VISIBLE);
    }

    private void save() {
        // A new bean is filled rather than editing itself, so the row in the list keeps its old
        // values until the list reloads; only the id is carried over, 0 for an address made with
        // the add button.
        AddressBean bean = new AddressBean();
        bean.id = editing.id;
        bean.name = nameEdit.getText().toString().trim();
        bean.phone = phoneEdit.getText().toString().trim();
        bean.province = provinceEdit.getText().toString().trim();
        bean.city = cityEdit.getText().toString().trim();
        bean.zone = zoneEdit.getText().toString().trim();
        bean.secondAddress = detailEdit.getText().toString().trim();
        bean.tags = labelEdit.getText().toString().trim();
        bean.isDefault = defaultBox.isChecked();
        // Name, province, city and street address are required, while zone and label are not; the
        // phone is checked only once those are filled, and only input that passes both checks is
        // sent.
        if (TextUtils.isEmpty(bean.name) || TextUtils.isEmpty(bean.province) || TextUtils.isEmpty(bean.city)
                || TextUtils.isEmpty(bean.secondAddress)) {
            UIToolKit.getInstance().showToastShort(this, "请填写完整的收货信息");
        } else if (!StringUtil.isPhone(bean.phone)) {
            UIToolKit.getInstance().showToastShort(this, "请输入正确的手机号");
        } else {
            showProgressDialog();
            presenter.saveAddress(bean);
        }
    }

    /** Makes a listed address the default one (saved with its other fields as they are). */
    private void makeDefault(AddressBean bean) {
        // Unlike save, this changes the listed bean itself and sends it with all its other fields
        // as loaded; the default badge moves only when the reloaded list arrives.
        bean.isDefault = true;
        showProgressDialog();
        presenter.saveAddress(bean);
    }

    @Override
    public void showAddressList(boolean isSuccess, List<AddressBean> list, String message) {
        hideProgressDialog();
        // On failure the rows already shown stay as they are.
        if (!isSuccess) {
            UIToolKit.getInstance().showToastShort(this, message);
            return;
        }
        // Every load rebuilds all rows, so a reload after a save or delete shows no duplicates.
        listView.removeAllViews();
        findViewById(R.id.tv_address_empty).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        for (AddressBean bean : list) {
            // The row is inflated with the list as parent for its layout params but is not
            // attached, because addView attaches it below.
            View item = LayoutInflater.from(this).inflate(R.layout.user_center_item_address, listView, false);
            ((TextView) item.findViewById(R.id.tv_address_person)).setText(bean.name + "  " + bean.phone);
            ((TextView) item.findViewById(R.id.tv_address_text)).setText(bean.province + bean.city + bean.zone + bean.secondAddress);
            ((TextView) item.findViewById(R.id.tv_address_label)).setText(bean.tags);
            // A row shows either the default badge or the set-default button, never both.
            item.findViewById(R.id.tv_address_default).setVisibility(bean.isDefault ? View.VISIBLE : View.GONE);
            item.findViewById(R.id.tv_address_set_default).setVisibility(bean.isDefault ? View.GONE : View.VISIBLE);
            item.findViewById(R.id.tv_address_set_default).setOnClickListener(v -> makeDefault(bean));
            item.findViewById(R.id.tv_address_edit).setOnClickListener(v -> edit(bean));
            item.findViewById(R.id.tv_address_delete).setOnClickListener(v -> {
                showProgressDialog();
                presenter.deleteAddress(bean.id);
            });
            if (forBridge) {
                item.setOnClickListener(v -> {
                    // The picked address goes back under the same field names the server's list
                    // uses; the id, label and default flag are not returned.
                    setResult(RESULT_OK, new Intent()
                            .putExtra("consigneeName", bean.name)
                            .putExtra("consigneePhone", bean.phone)
                            .putExtra("province", bean.province)
                            .putExtra("city", bean.city)
                            .putExtra("zone", bean.zone)
                            .putExtra("detailAddress", bean.secondAddress));
                    finish();
                });
            }
            listView.addView(item);
        }
    }

    @Override
    public void onAddressSaved(boolean isSuccess, String message) {
        hideProgressDialog();
        UIToolKit.getInstance().showToastShort(this, message);
        // The panel closes and the list reloads only on success, so a failed save keeps the typed
        // input for another try.
        if (isSuccess) {
            editPanel.setVisibility(View.GONE);
            presenter.getAddressList();
        }
    }

    @Override
    public void onAddressDeleted(boolean isSuccess, String message) {
        hideProgressDialog();
        UIToolKit.getInstance().showToastShort(this, message);
        if (isSuccess) {
            presenter.getAddressList();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open edit panel, which drops its input without saving.
        if (editPanel.getVisibility() == View.VISIBLE) {
            editPanel.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending requests so their answers don't reach a destroyed screen.
        presenter.unSubscribe();
    }

    @Override
    public String getTitleName() {
        return "收货地址";
    }
}
