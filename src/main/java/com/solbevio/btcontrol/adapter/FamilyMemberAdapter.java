/*
 * Backs a member grid with one cell per RoleInfo plus a final "add new role" cell. The add entry
 * is appended to the caller's list, so the last position is always treated as that entry. Member
 * cells show their avatar and, while deletion mode is on, a delete mark; the add cell shows a
 * fixed icon and never a delete mark.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solbevio.btcontrol.R;
import com.solbevio.code.business.ImageBusiness;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.text.CustomTextView;

import java.util.ArrayList;

/**
 * 家庭成员
 */
public class FamilyMemberAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<RoleInfo> mRoleInfos;

    /**
     * Every cell is forced to this pixel size.
     */
    private int mWidth;
    private int mHeight;

    public FamilyMemberAdapter(Context context, ArrayList<RoleInfo> roleInfos, int width, int height) {
        mContext = context;
        this.mRoleInfos = roleInfos;
        mWidth = width;
        mHeight = height;
        // The add entry is a RoleInfo whose nickname is the label text, so getView can show its
        // name like any member's.
        addRole = new RoleInfo();
        addRole.setNickname(context.getString(R.string.addNewRole));
        // This adds to the list that was passed in, so the caller's list grows by one.
        mRoleInfos.add(addRole);
    }

    public void updata(ArrayList<RoleInfo> roleInfos) {
        this.mRoleInfos = roleInfos;
        mRoleInfos.add(addRole);
        // Setting deletion mode also calls notifyDataSetChanged, which redraws the grid with the
        // new list.
        setDeleleable(false);
    }

    /**
     * 是否可删除
     */
    private boolean isDeleteable;

    private RoleInfo addRole;

    public boolean isDeleteable() {
        return isDeleteable;
    }

    public void setDeleleable(boolean isDeleteable) {
        this.isDeleteable = isDeleteable;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRoleInfos == null ? 0 : mRoleInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mRoleInfos == null ? null : mRoleInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the cell size is given explicitly on the next line.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_family_member_view, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(mWidth, mHeight));
            holder.head = (CircleImageView) convertView.findViewById(R.id.member_head_image);
            holder.name = (CustomTextView) convertView.findViewById(R.id.member_name);
            holder.delete = (ImageView) convertView.findViewById(R.id.member_delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for every cell, including the add entry, which shows its label here.
        holder.name.setText(mRoleInfos.get(position).getNickname());
        // Only the last position is treated as the add entry, which holds as long as addRole is
        // appended after the members.
        if (position != mRoleInfos.size() - 1) {
            ImageBusiness.setIcon(holder.head, mRoleInfos.get(position).getIcon_image_path(), R.mipmap.default_head_image);
            if (isDeleteable) {
                holder.delete.setVisibility(View.VISIBLE);
            } else {
                holder.delete.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.delete.setVisibility(View.INVISIBLE);
            holder.head.setImageResource(R.mipmap.role_add);
        }

        return convertView;
    }

    private class ViewHolder {
        CircleImageView head;
        CustomTextView name;
        ImageView delete;
    }
}
