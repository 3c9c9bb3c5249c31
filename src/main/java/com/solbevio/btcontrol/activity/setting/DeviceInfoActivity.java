/*
 * Shows product details and a logo for the scale saved in PrefsUtil. getProduct requests the
 * product info from the server; a successful reply is cached in the prefs product map, and its
 * Chinese or English part, chosen by UI language, is shown with the remote logo. A failed request,
 * an empty reply or no network calls setProductInfo with nulls, which shows whatever is cached for
 * that product id, or an empty ProductInfo and the default logo.
 */
package com.solbevio.btcontrol.activity.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonActivity;
import com.solbevio.btcontrol.adapter.ProductInfoAdapter;
import com.solbevio.btcontrol.helper.HttpsBusiness;
import com.solbevio.code.business.ImageBusiness;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.CacheUtil;
import com.solbevio.code.util.LanguageUIUtil;
import com.solbevio.code.util.NetWorkUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.mode.ProductInfo;
import com.solbevio.mode.json.JsonProductInfo;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

public class DeviceInfoActivity extends CommonActivity {
    private ViewHolder mViewHolder;
    private PrefsUtil mPrefsUtil;
    private HttpsBusiness api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_device_info, getString(R.string.settingDeviceInfo));

        mPrefsUtil = PrefsUtil.getInstance(this);
        api = new HttpsBusiness(this);
        initView();
    }

    private void initView() {
        mViewHolder = new ViewHolder();
        mViewHolder.logo = (ImageView) findViewById(R.id.company_logo);
        mViewHolder.companyInfoList = (ListView) findViewById(R.id.company_info);
        getProduct();
    }

    private void getProduct() {
        api.getProductInfo(mPrefsUtil.getScale().getProduct_id(),null);
        api.setApiImplListener(new ApiImplListener() {
            @Override
            public void onSuccess(Object data, Type dataType) {
                if(data != null) {

                    Gson gson = new Gson();
                    String json = gson.toJson(data);
                    JsonProductInfo info = gson.fromJson(json, JsonProductInfo.class);

                    Map<String, JsonProductInfo> map = mPrefsUtil.getProductMap();
                    // Cached under the product id as a string so setProductInfo can find it later,
                    // for example when offline.
                    map.put("" + mPrefsUtil.getScale().getProduct_id(), info);
                    mPrefsUtil.setProductMap(map);
                    ProductInfo productInfo;
                    if (LanguageUIUtil.getInstance(DeviceInfoActivity.this).isChinese()){
                        productInfo = info.getZh();
                    }else {
                        productInfo = info.getEn();
                    }
                    // A reply without the chosen language's part falls back to the cached entry,
                    // which is the reply just stored.
                    if(productInfo != null) {
                        setProductInfo(productInfo, info.getLogo_path());
                    }else{
                        setProductInfo(null,null);
                    }
                }else{
                    setProductInfo(null,null);
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                setProductInfo(null,null);
            }
        });
        // Checked after the request is sent, so without a network the cached data is shown
        // straight away.
        if(!NetWorkUtil.isNetworkConnected(this)){
            setProductInfo(null,null);
        }
    }

    private void setProductInfo(ProductInfo productInfo,String logoUrl) {
        // Fallback path: the logo comes from the cached file path, or the default image when there
        // is no cached entry or its path is blank; the text comes from the cached entry's language
        // part, or an empty ProductInfo when nothing is cached.
        if (productInfo == null){
            Bitmap bitmap;
            int product_id = mPrefsUtil.getScale().getProduct_id();
            JsonProductInfo jsonProductInfo = mPrefsUtil.getProductMap().get(product_id+"");
            if (jsonProductInfo == null || jsonProductInfo.getLogo_path().trim().equals("")){
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.device_info);
            }else {
                bitmap = CacheUtil.getInstance(this).getImageFromFile(jsonProductInfo.getLogo_path());
            }
            mViewHolder.logo.setImageBitmap(bitmap);
            if (jsonProductInfo == null){
                productInfo = new ProductInfo();
            }else {
                if (LanguageUIUtil.getInstance(this).isChinese()) {
                    productInfo = jsonProductInfo.getZh();
                } else {
                    productInfo = jsonProductInfo.getEn();
                }
            }
        }
        mViewHolder.companyInfoList.setAdapter(new ProductInfoAdapter(this, productInfo));
        // Only the server path passes a logo URL, which ImageBusiness loads into the logo view,
        // given the default image resource as well.
        if (logoUrl!=null) {
            ImageBusiness.setProduct(mViewHolder.logo, logoUrl, R.mipmap.device_info);
        }
    }

    private class ViewHolder {
        ImageView logo;
        ListView companyInfoList;
    }


}
