/*
 * Binds a list of recording models to rows of a RecyclerView. Each row shows the date, a formatted
 * timestamp, the size, a Glide thumbnail loaded from the recording's file path, and an hh:mm:ss
 * length. Each model's lock and selected flags set the row's background and icon visibility. The
 * adapter-wide flag set through setSelect decides what a tap does: in selection mode it toggles
 * the model's selected flag and redraws, otherwise it reports the tap to the registered listener.
 */
package com.zenderel.adapter;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenderel.R;
import com.zenderel.model.RecordingModel;
import com.zenderel.util.Converters;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class RecordingsAdapter extends RecyclerView.Adapter<RecordingsAdapter.MyViewHolder> {

    /**
     * Held by reference, so selection toggles made here change the caller's list elements
     * directly.
     */
    private ArrayList<RecordingModel> dataSet;

    private Context context;

    private CustomButtonListener customListner;

    /**
     * Selection mode for the whole list, distinct from each model's own isSelected flag.
     */
    private boolean isSelected = false;
    private Dialog mAlertDialog;

    public RecordingsAdapter(Context context, ArrayList<RecordingModel> data) {
        this.dataSet = data;
        this.context = context;
    }

    public void setCustomButtonListner(CustomButtonListener listener) {
        this.customListner = listener;
    }


    public void setSelect(boolean selected) {
        isSelected = selected;
    }


    /**
     * Receives the row position, the recording's file path and the timestamp text exactly as the
     * row displays it.
     */
    public interface CustomButtonListener {
        public void onCustomButtonClickListner(int position, String path, String time);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date, tv_time, tv_length, tv_size;
        ImageView iv_record_image;
        LinearLayout ll_selected;
        ImageView iv_lock;
        RelativeLayout rl_main;

        public MyViewHolder(View v) {
            super(v);
            tv_date = v.findViewById(R.id.tv_date);
            tv_time = v.findViewById(R.id.tv_time);
            tv_length = v.findViewById(R.id.tv_length);
            tv_size = v.findViewById(R.id.tv_size);
            iv_record_image = v.findViewById(R.id.iv_record_image);
            ll_selected = v.findViewById(R.id.ll_selected);
            iv_lock = v.findViewById(R.id.iv_lock);
            rl_main = v.findViewById(R.id.rl_main);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_recording, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(v);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {
        RecordingModel recordingModel = dataSet.get(listPosition);
        if (recordingModel.isSelected) {
            holder.ll_selected.setVisibility(View.VISIBLE);
        } else {
            holder.ll_selected.setVisibility(View.GONE);
        }
        // Locked rows get a visible lock icon and red stroke background; INVISIBLE rather than
        // GONE keeps the icon's space so unlocked rows lay out identically.
        if (recordingModel.isLocked) {
            holder.iv_lock.setVisibility(View.VISIBLE);
            holder.rl_main.setBackground(context.getDrawable(R.drawable.back_red_stroke));
        } else {
            holder.iv_lock.setVisibility(View.INVISIBLE);
            holder.rl_main.setBackground(context.getDrawable(R.drawable.btn_white_corner));
        }
        // A failure in any step skips the rest of this block for the row; click handling below is
        // still attached.
        try {
            holder.tv_date.setText(recordingModel.getRecordingDate());
            // Locked recordings carry a "_locked" suffix on their time string, which is stripped
            // so the rest parses as epoch milliseconds.
            holder.tv_time.setText(getDate(Long.parseLong(recordingModel.getRecordingTime().replace("_locked", "")), "dd MMMM yyyy hh:mm:ss aa"));

            holder.tv_size.setText(Converters.BytesToMb(String.valueOf(recordingModel.getRecordingSize())));

            Glide.with(context)
                    .load(Uri.fromFile(new File(recordingModel.getRecordingPath())))
                    .skipMemoryCache(false)
                    .into(holder.iv_record_image);

            // The length field holds milliseconds as text. If it fails to parse, the row shows no
            // length.
            holder.tv_length.setText("");
            int duration_in_millisecond = Integer.parseInt(recordingModel.getRecordingLength());

            // Each unit subtracts what the larger units already account for, e.g. 3723000 ms gives
            // 1 hour, 62-60=2 minutes and 3723-3720=3 seconds, shown as "01:02:03".
            holder.tv_length.setText(String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(duration_in_millisecond),
                    TimeUnit.MILLISECONDS.toMinutes(duration_in_millisecond) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration_in_millisecond)),
                    TimeUnit.MILLISECONDS.toSeconds(duration_in_millisecond) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration_in_millisecond))));
        } catch (NumberFormatException exp) {
            exp.getMessage();
        } catch (Exception exp) {
            exp.getMessage();
        }

        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelected) {
                    if (dataSet.get(listPosition).isSelected) {
                        dataSet.get(listPosition).isSelected = false;
                    } else {
                        dataSet.get(listPosition).isSelected = true;
                    }
                    // Rebinding every row refreshes the selected overlay from the toggled flag.
                    notifyDataSetChanged();
                } else {
                    // Sends the already formatted time text, not the raw stored value.
                    customListner.onCustomButtonClickListner(listPosition, dataSet.get(listPosition).recordingPath, holder.tv_time.getText().toString());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Formats using the device's default time zone and locale, since both the Calendar and the
     * formatter are created with defaults.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }
}
