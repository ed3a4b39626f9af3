/*
 * Shows doctor comments as RecyclerView rows inflated from item_doctor_comment. Each bind fills in
 * the avatar, a masked phone number, a consult-type label, a formatted time, star rows, the body
 * text, a three-column photo grid and an optional reply block. The hospitalMode flag is fixed at
 * construction. It chooses between the hospital and dxyy star rows with the shift-consult block,
 * or the single doctor star row. Tapping a photo starts ImagePrevWithDelActivity through the
 * context cast to DoctorCommentListActivity, so the context passed in must be that activity.
 */
package com.obdavia.patient.adapter.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.DoctorComment;
import com.obdavia.core.bean.ImagesUploadBean;
import com.obdavia.patient.R;
import com.obdavia.patient.ui.comment.DoctorCommentListActivity;
import com.obdavia.uicore.ImagePrevWithDelActivity;
import com.obdavia.uicore.adapter.BaseStringAdapter;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.util.PhoneValidator;
import com.obdavia.uicore.widget.ZRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 医生评论适配器
 */

public class DoctorCommentAdapter extends RecyclerView.Adapter{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Assigned by reference, not copied. A null list passed in is replaced by an empty one, so
     * getItemCount returns 0 instead of throwing.
     */
    private List<DoctorComment> comments;
    /**
     * Built once with pattern MM-dd HH:mm and shared by the creation time and the reply time. It
     * formats in the device's default time zone.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Read on every bind to pick which star rows and blocks are visible. Rows never switch mode
     * after construction.
     */
    private boolean hospitalMode;


    public DoctorCommentAdapter(Context context, List<DoctorComment> comments, boolean isHospitalMode) {
        if(comments == null){
            comments = new ArrayList<>();
        }
        this.comments = comments;
        this.context = context;
        this.hospitalMode = isHospitalMode;
        // Created once from the constructor context and reused for both the row layouts and the
        // individual star views.
        inflater = LayoutInflater.from(this.context);
        dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    }


    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always builds a CommentViewHolder, whatever
        // the viewType.
        bindCommentHolder((CommentViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentHolder(parent,viewType);
    }

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row does no further
     * view lookups.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatarView;
        public TextView phoneText;
        public TextView wayText;
        public TextView timeText;
        public TextView contentText;
        public LinearLayout doctorStarWrapper;
        public LinearLayout shiftConsultLayout;
        public LinearLayout hospitalStarWrapper;
        public LinearLayout dxyyStarWrapper;
        public ZRecyclerView photoList;
        public LinearLayout revertLayout;
        public TextView revertTimeText;
        public TextView revertContentText;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv);
            phoneText = (TextView) itemView.findViewById(R.id.tv_name);
            wayText = (TextView) itemView.findViewById(R.id.tv_way);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            doctorStarWrapper = (LinearLayout) itemView.findViewById(R.id.ll_star_wrapper);
            photoList = (ZRecyclerView) itemView.findViewById(R.id.rv);
            shiftConsultLayout = (LinearLayout) itemView.findViewById(R.id.ll_shift_consult);
            hospitalStarWrapper = (LinearLayout) itemView.findViewById(R.id.ll_hospital_star_wrapper);
            dxyyStarWrapper = (LinearLayout) itemView.findViewById(R.id.ll_dxyy_star_wrapper);

            revertLayout = (LinearLayout) itemView.findViewById(R.id.ll_hf);
            revertTimeText = (TextView) itemView.findViewById(R.id.tv_hf_time);
            revertContentText = (TextView) itemView.findViewById(R.id.tv_hf_content);
        }
    }

    /**
     * viewType is ignored, since every row uses the same item_doctor_comment layout.
     */
    public CommentViewHolder createCommentHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_doctor_comment, parent, false);
        CommentViewHolder holder = new CommentViewHolder(itemView);
        return holder;
    }

    /**
     * Every view is set on both branches of each check, so a recycled holder never keeps text,
     * stars, photos or visibility from the comment it showed before.
     */
    public void bindCommentHolder(final CommentViewHolder holder, int position) {
        final DoctorComment comment = comments.get(position);
        // With a null thumbnail nothing is loaded, and the default portrait is shown instead.
        if(comment.thumbnailIcon != null){
            ImageLoader.loadImage(context,comment.thumbnailIcon,R.mipmap.portrait_patient_man,R.mipmap.portrait_patient_man,holder.avatarView);
        }else{
            holder.avatarView.setImageResource(R.mipmap.portrait_patient_man);
        }
        if(comment.mobile != null){
            holder.phoneText.setText(maskPhone(comment.mobile));
        }else{
            holder.phoneText.setText("");
        }
        String experienceProject = comment.experienceProject;
        // Cleared first, so a null code or any code outside 1–6 leaves the label empty instead of
        // a recycled value.
        holder.wayText.setText("");
        /*
        * 问诊1，复诊2，坐诊3，转诊4，手术5，直联名医6
        * */
        if(experienceProject != null){
            if(experienceProject.equals("1")){
                holder.wayText.setText("问诊");
            }else if(experienceProject.equals("2")){
                holder.wayText.setText("复诊");
            }else if(experienceProject.equals("3")){
                holder.wayText.setText("坐诊");
            }else if(experienceProject.equals("4")){
                holder.wayText.setText("转诊");
            }else if(experienceProject.equals("5")){
                holder.wayText.setText("手术");
            }else if(experienceProject.equals("6")){
                holder.wayText.setText("直联名医");
            }
        }
        // creatTime must be epoch milliseconds as a decimal string. formatTime throws
        // NumberFormatException for anything else.
        if(comment.creatTime != null){
            holder.timeText.setText(formatTime(comment.creatTime));
        }else{
            holder.timeText.setText("");
        }
        // In hospital mode a non-empty hospitalName replaces the consult-type label set above.
        // Otherwise that label stays.
        if(hospitalMode){
            //is hospital
            String hospitalName = comment.hospitalName;
            if(hospitalName != null && !hospitalName.equals("")){
                holder.wayText.setText(""+hospitalName);
            }
            holder.shiftConsultLayout.setVisibility(View.VISIBLE);
            holder.doctorStarWrapper.setVisibility(View.GONE);
            String hospitalStarLevel = comment.hospitalStarLevel;
            // Old stars are removed before new ones are added, because recycled rows still hold
            // their previous star views. For example, a level of "3" inflates three star views.
            // The level must be an integer string or parseInt throws, and zero or a negative value
            // adds no stars.
            holder.hospitalStarWrapper.removeAllViews();
            if(hospitalStarLevel != null && !hospitalStarLevel.equals("")){
                int count = Integer.parseInt(hospitalStarLevel);
                for (int i = 0; i < count; i++) {
                    View starView = inflater.inflate(R.layout.view_doctor_comment_star, null);
                    holder.hospitalStarWrapper.addView(starView);
                }
            }
            String dxyyStarLevel = comment.dxyyStarLevel;
            // Same rule as the hospital stars: clear the row, then add one star view per unit of
            // the parsed dxyyStarLevel.
            holder.dxyyStarWrapper.removeAllViews();
            if(dxyyStarLevel != null && !dxyyStarLevel.equals("")){
                int count = Integer.parseInt(dxyyStarLevel);
                for (int i = 0; i < count; i++) {
                    View starView = inflater.inflate(R.layout.view_doctor_comment_star, null);
                    holder.dxyyStarWrapper.addView(starView);
                }
            }
        }else{
            holder.shiftConsultLayout.setVisibility(View.GONE);
            holder.doctorStarWrapper.setVisibility(View.VISIBLE);
            // Like the hospital levels, null and empty strings are skipped before parseInt.
            holder.doctorStarWrapper.removeAllViews();
            if(comment.doctorStarLevel != null && !comment.doctorStarLevel.equals("")){
                int count = Integer.parseInt(comment.doctorStarLevel);
                for (int i = 0; i < count; i++) {
                    View starView = inflater.inflate(R.layout.view_doctor_comment_star, null);
                    holder.doctorStarWrapper.addView(starView);
                }
            }
        }

        // The body text is hidden rather than shown empty when info is null or "".
        if(comment.info != null && !comment.info.equals("")){
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(comment.info);
        }else{
            holder.contentText.setVisibility(View.GONE);
        }

        final List<ImagesUploadBean> evaluations = comment.evaluationList;
        final ZRecyclerView lv = holder.photoList;
        // The photo grid is built only when the comment has at least one evaluation image. The
        // grid always has three columns.
        if (evaluations != null && evaluations.size() > 0) {
            List<String> images = new ArrayList<>();
            // A new adapter and layout manager are attached on every bind. The URLs are added
            // afterwards, and notifyDataSetChanged then refreshes the grid.
            BaseStringAdapter adapter = new BaseStringAdapter(images, context);
            lv.setLayoutManager(new GridLayoutManager(context, 3));
            lv.setAdapter(adapter);

            for (int i = 0; i < evaluations.size(); i++) {
                ImagesUploadBean image = evaluations.get(i);
                images.add(image.accessUrl);
            }
            adapter.notifyDataSetChanged();
            // Each tap rebuilds the URL list from evaluations. It opens the previewer with
            // deletion hidden, positioned at the tapped cell's layout position, using request code
            // 1.
            lv.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder vh) {
                    super.onItemClick(vh);
                    Bundle bundle = new Bundle();
                    ImagePrevWithDelActivity.ImagePrevItem prevItem = new ImagePrevWithDelActivity.ImagePrevItem();
                    prevItem.imagePaths = new ArrayList<>();
                    for (int i = 0; i < evaluations.size(); i++) {
                        ImagesUploadBean image = evaluations.get(i);
                        prevItem.imagePaths.add(image.accessUrl);
                    }
                    prevItem.showDelete = false;
                    prevItem.position = vh.getLayoutPosition();
                    bundle.putSerializable("BUNDLE_IMGPREITEM", prevItem);
                    ((DoctorCommentListActivity)context).startPageForResult(ImagePrevWithDelActivity.class,1,bundle);
                }
            });
        }else{
            // Detaching the adapter stops a recycled row from still showing the previous comment's
            // photos.
            lv.setAdapter(null);
        }
        /*
        * revert
        * */
        if(comment.revert != null && !comment.revert.equals("")){
            holder.revertLayout.setVisibility(View.VISIBLE);
            String revertTime = comment.revertTime;
            if (revertTime != null && !revertTime.equals("")) {
                holder.revertTimeText.setText(formatTime(revertTime));
            }else{
                holder.revertTimeText.setText("");
            }
            holder.revertContentText.setText(comment.revert);
        }else{
            holder.revertLayout.setVisibility(View.GONE);
        }

    }

    private String maskPhone(String originPhone){
        // Only numbers accepted by isValidMobile are masked, keeping characters 0–2 and 7–10, so
        // 13812345678 becomes 138****5678. Other strings pass through unchanged.
        return  PhoneValidator.isValidMobile(originPhone) == true ? originPhone.subSequence(0,3)+"****"+originPhone.subSequence(7,11) : originPhone;
    }

    /**
     * time must be epoch milliseconds as a decimal string. Long.parseLong throws
     * NumberFormatException otherwise, and the exception propagates out of the bind.
     */
    private String formatTime(String time){
        return dateFormat.format(new Date(Long.parseLong(time)));
    }
}
