/*
 * Feeds a RecyclerView with a fixed header row at position 0, followed by one row per MyDoctor, so
 * adapter positions are list indexes plus one. getItemViewType returns 0 for the header and 1 for
 * every other position, and both onCreateViewHolder and onBindViewHolder switch on that value to
 * pick the layout and the holder class. Doctor rows show name, hospital, department, an avatar,
 * and a distance from formatDistance, which compares the doctor's coordinates with a location read
 * from preferences. Clicks go to an optional OnDoctorClickListener with indexes into the doctors
 * list, not adapter positions.
 */
package com.obdavia.patient.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.obdavia.core.UserCache;
import com.obdavia.core.bean.MyDoctor;
import com.obdavia.core.bean.Patient;
import com.obdavia.patient.R;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.util.PreferenceUtils;
import com.obdavia.uicore.widget.ZebraLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.List;

public class MyDoctorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MyDoctor> doctors;
    private LayoutInflater inflater;
    /**
     * This field is optional and is read when a click happens rather than at bind time, so a
     * listener set after rows are bound still receives their clicks.
     */
    private OnDoctorClickListener listener;

    public void setListener(OnDoctorClickListener listener) {
        this.listener = listener;
    }

    private Patient patient;

    public MyDoctorAdapter(Context context, List<MyDoctor> doctors) {
        this.context = context;
        this.doctors = doctors;
        inflater = LayoutInflater.from(this.context);
        patient = UserCache.getInstance().getObject(Patient.class);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only types 0 and 1 get a holder, and getItemViewType never returns any other value.
        switch (viewType) {
            case 0:
                View view1 = inflater.inflate(R.layout.view_new_docotr, parent, false);
                holder = new NewDoctorHolder(view1);
                break;
            case 1:
                View view = inflater.inflate(R.layout.item_my_doctor, parent, false);
                holder = new MyDoctorHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type must match what onCreateViewHolder built for it, because each case below casts
        // the holder to that class.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                ((NewDoctorHolder) holder).newDoctorLayout.setOnZebraListener(new ZebraLayout.ZebraListenerAdapter() {
                    // The header listener is replaced on every bind; it runs the adapter base
                    // behaviour first and then the external callback, if one is set.
                    @Override
                    public void onZebraClick(ZebraLayout layout) {
                        super.onZebraClick(layout);
                        if (listener != null) {
                            listener.onNewDoctorClick();
                        }
                    }
                });
                break;
            case 1:
                // position 0 is the "new doctor" header, so doctors are shifted by one
                MyDoctor myDoctor = doctors.get(position - 1);
                MyDoctorHolder myDoctorHolder = (MyDoctorHolder) holder;
                // Each of the three text fields falls back to the same fixed placeholder only when
                // it is null; an empty string is shown as it is.
                myDoctorHolder.nameView.setText(myDoctor.trueName != null ? myDoctor.trueName : "未填写");
                myDoctorHolder.hospitalView.setText(myDoctor.hospitalName != null ? myDoctor.hospitalName : "未填写");
                myDoctorHolder.departmentView.setText(myDoctor.departmentsName != null ? myDoctor.departmentsName : "未填写");
                String latitude = myDoctor.latitude;
                String longitude = myDoctor.longitude;
                // A distance is computed only when both coordinate strings are non-null and
                // non-empty, and parseDouble below then expects numeric text. If either is
                // missing, the icon and the text are hidden together.
                if (latitude != null && !latitude.equals("") && longitude != null && !longitude.equals("")) {
                    double lat = Double.parseDouble(latitude);
                    double lng = Double.parseDouble(longitude);
                    // formatDistance takes longitude first and latitude second.
                    String formatDis = formatDistance(lng, lat);
                    // null means one of the locations is missing or the doctor is more than 1000 m
                    // away, and the row then shows no distance.
                    if (formatDis != null){
                        // Visibility is set in every branch because a recycled holder keeps the
                        // visibility left by its previous row.
                        myDoctorHolder.distanceIcon.setVisibility(View.VISIBLE);
                        myDoctorHolder.distanceView.setVisibility(View.VISIBLE);
                        // For example, 735.2 m is formatted as "0.74", and the text shown is
                        // "0.74km".
                        myDoctorHolder.distanceView.setText(formatDis + "km");
                    }
                    else {
                        myDoctorHolder.distanceView.setVisibility(View.GONE);
                        myDoctorHolder.distanceIcon.setVisibility(View.GONE);
                    }
                } else {
                    myDoctorHolder.distanceView.setVisibility(View.GONE);
                    myDoctorHolder.distanceIcon.setVisibility(View.GONE);
                }
                ImageLoader.loadImage(context, myDoctor.thumbnailIcon,
                        R.mipmap.portrait_doctor_man,
                        R.mipmap.portrait_doctor_man,
                        myDoctorHolder.avatar);

                // position is captured at bind time, and both callbacks receive position - 1,
                // which is the index into doctors.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDoctorClick(position - 1);
                        }
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.onDoctorLongClick(position - 1);
                        }
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty doctors list still shows one row.
        return doctors.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /**
     * Holds the header row; only the ZebraLayout with id zl_new_doc is looked up, since that is
     * all the bind step uses.
     */
    class NewDoctorHolder extends RecyclerView.ViewHolder {

        public ZebraLayout newDoctorLayout;

        public NewDoctorHolder(View itemView) {
            super(itemView);
            newDoctorLayout = (ZebraLayout) itemView.findViewById(R.id.zl_new_doc);
        }

    }

    /**
     * Holds the six views of a doctor row, looked up once at creation so that binding does no view
     * searches.
     */
    class MyDoctorHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView nameView;
        public TextView hospitalView;
        public TextView departmentView;
        public TextView distanceView;
        public ImageView distanceIcon;
        public MyDoctorHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.iv);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            hospitalView = (TextView) itemView.findViewById(R.id.tv_hospital);
            departmentView = (TextView) itemView.findViewById(R.id.tv_department);
            distanceView = (TextView) itemView.findViewById(R.id.tv_distance);
            distanceIcon = (ImageView) itemView.findViewById(R.id.iv_distance);
        }
    }

    /**
     * The doctor callbacks receive indexes into the doctors list; the header callback takes no
     * position.
     */
    public interface OnDoctorClickListener {
        void onNewDoctorClick();
        void onDoctorClick(int position);
        void onDoctorLongClick(int position);
    }

    /**
     * Distance in km between the given point and the saved location, or null when
     * either location is missing or the distance is over 1000 m.
     */
    public String formatDistance(double lng, double lat){
        String longitude = String.valueOf(lng);
        String latitude = String.valueOf(lat);
        String distance = null;
        // Both arguments are turned into text and compared with a fixed marker string. A match on
        // either one counts as no location, and distance stays null.
        if (!longitude.equals("4.9E-324") && !latitude.equals("4.9E-324")) {
            // The saved location is read from preferences under the keys longitude and latitude,
            // and the cast expects string values.
            String longitude1 = (String) PreferenceUtils.get(context, "longitude");
            String latitude1 = (String) PreferenceUtils.get(context, "latitude");
            // The saved strings go through the same marker check, plus a null check that covers
            // keys never written.
            if (latitude1 != null && !latitude1.equals("4.9E-324") && longitude1 != null && !longitude1.equals("4.9E-324")) {
                double lng1 = Double.parseDouble(longitude1);
                double lat1 = Double.parseDouble(latitude1);
                // LatLng takes latitude first, so each pair is passed in the reverse of this
                // method's (lng, lat) parameter order.
                LatLng point1 = new LatLng(lat1, lng1);
                LatLng point2 = new LatLng(lat, lng);
                double disMeters = DistanceUtil.getDistance(point1, point2);
                // Exactly 1000 m is still formatted, as "1.00"; anything above it returns null.
                if (disMeters > 1000){
                    return null;
                }
                else {
                    // Metres are divided by 1000 and printed with exactly two decimals. For
                    // example, 48 m becomes 0.048 km and then "0.05".
                    distance = new DecimalFormat("#0.00").format(disMeters / 1000);
                }
            }
        }
        return distance;
    }
}
