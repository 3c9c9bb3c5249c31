/*
 * Supplies a grid-style list with one cell per role. Each cell is a vertical LinearLayout holding
 * a round avatar above a single-line name, sized to the width and height given at construction. In
 * "more" mode the constructor appends a blank RoleInfo, and getView turns that final cell into an
 * add-role button instead of a member.
 */
package com.solbevio.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.solbevio.code.business.ImageBusiness;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.R;
import com.solbevio.view.text.CustomTextView;

import java.util.ArrayList;

public class MatchMemberAdapter extends BaseAdapter {
	private int mWidth;
	private int mHeight;
	private Context mContext;
	private ArrayList<RoleInfo> mRoleInfos;
	/**
	 * Records whether the trailing placeholder was appended, so getView knows to treat the last
	 * position differently.
	 */
	private boolean isAdd;

	
	public MatchMemberAdapter(Context mContext, ArrayList<RoleInfo> mRoleInfos,int width,int height,boolean isMoreView) {
		super();
		this.isAdd = isMoreView;
		this.mContext = mContext;
		this.mRoleInfos = mRoleInfos;
		if(isMoreView){
			// Adds to the caller's own list, not a copy, so the caller sees one extra element and
			// getCount counts it.
			this.mRoleInfos.add(new RoleInfo());
		}
		this.mWidth=width;
		this.mHeight=height;
	}

	@Override
	public int getCount() {
		return mRoleInfos==null ? 0 :mRoleInfos.size();
	}

	@Override
	public Object getItem(int id) {
		return mRoleInfos.get(id);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int id, View view, ViewGroup viewgroup) {
		// A new cell is built on every call; the recycled view passed in is not reused.
		LinearLayout mLinearLayout = new LinearLayout(mContext);
		mLinearLayout.setLayoutParams(new AbsListView.LayoutParams(mWidth, mHeight));
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setGravity(Gravity.CENTER);
		CustomTextView name = new CustomTextView(mContext);
		name.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		name.setSingleLine();
		name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		name.setTextColor(mContext.getResources().getColor(R.color.black));
		name.setTextSize(28);
		name.setTypeface(2);
		name.setPadding(0, 16, 0, 0);
		name.setGravity(Gravity.CENTER);
		CircleImageView mImageView = new CircleImageView(mContext);
		// The avatar is square, mWidth by mWidth, inside a cell that is mWidth by mHeight.
		mImageView.setLayoutParams(new LinearLayout.LayoutParams(mWidth,mWidth));
		// the last item is the "add role" entry when isAdd is set
		if(isAdd && id==mRoleInfos.size()-1){
			name.setText(R.string.reportNewRole);
			mImageView.setImageResource(R.mipmap.role_add);
		}else{
			// Only real members get the border; the add entry shows its icon without one.
			mImageView.setBorderWidth(5);
			mImageView.setBorderColor(mContext.getResources().getColor(R.color.borderColor));
			name.setText(""+mRoleInfos.get(id).getNickname());
			// Loads the member's icon from its path, with the default head image as the fallback
			// resource.
			ImageBusiness.setIcon(mImageView,mRoleInfos.get(id).getIcon_image_path(),R.mipmap.default_head_image);
		}
		mLinearLayout.addView(mImageView);
		mLinearLayout.addView(name);
		return mLinearLayout;
	}
}
