/*
 * Builds the list from the files in the folder rather than from the database. loadRecordings scans
 * the folder, turns each .mp4 into a RecordingModel and refreshes the adapter, which shares the
 * same list instance. The adapter reports taps back through onCustomButtonClickListner, which
 * opens the clip in an external video app. Select toggles the adapter's selection mode; Delete
 * removes the files and rows of the models the adapter marked as selected, then reloads the list.
 */
package com.zenderel.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderel.R;
import com.zenderel.adapter.RecordingsAdapter;
import com.zenderel.model.RecordingModel;
import com.zenderel.sqldatabase.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Recordings tab: lists the clips of the ZENDEREL folder, newest first, plays one on a tap, and
 * deletes the selected ones with their metadata rows.
 */
public class Recordingfragment extends Fragment implements View.OnClickListener, RecordingsAdapter.CustomButtonListener {

    private TextView tv_select, tv_delete;
    private RecordingsAdapter mRecordingsAdapter;
    /**
     * Final and handed to the adapter, so loadRecordings clears and refills it in place instead of
     * replacing it.
     */
    private final ArrayList<RecordingModel> mRecordingList = new ArrayList<>();
    private boolean mIsSelectMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recordings, container, false);
        tv_select = (TextView) v.findViewById(R.id.tv_select);
        tv_delete = (TextView) v.findViewById(R.id.tv_delete);
        RecyclerView rv_recordings = (RecyclerView) v.findViewById(R.id.rv_recordings);
        tv_select.setOnClickListener(this);
        tv_delete.setOnClickListener(this);

        mRecordingsAdapter = new RecordingsAdapter(getActivity(), mRecordingList);
        mRecordingsAdapter.setCustomButtonListner(this);
        rv_recordings.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_recordings.setAdapter(mRecordingsAdapter);
        loadRecordings();
        return v;
    }

    /**
     * One row a clip file; the name without ".mp4" is its start time, perhaps with "_locked".
     */
    private void loadRecordings() {
        mRecordingList.clear();
        // listFiles returns null when the folder does not exist yet, which leaves the list empty.
        File[] files = new File(Environment.getExternalStorageDirectory(), DatabaseHelper.DATABASE_NAME).listFiles();
        if (files != null) {
            // Clip names are their start times, so reverse name order is newest first.
            Arrays.sort(files, Collections.<File>reverseOrder());
            for (File file : files) {
                // Files in the folder that are not .mp4 get no row.
                if (file.getName().endsWith(".mp4")) {
                    mRecordingList.add(getRecording(file));
                }
            }
        }
        mRecordingsAdapter.notifyDataSetChanged();
    }

    private RecordingModel getRecording(File file) {
        RecordingModel recordingModel = new RecordingModel();
        recordingModel.setRecordingName(file.getName());
        recordingModel.setRecordingPath(file.getAbsolutePath());
        // The time field keeps "_locked", so it matches the database key after stopRecording's
        // rename. The date parse strips the suffix, so "<time>_locked" is parsed as <time>.
        recordingModel.setRecordingTime(file.getName().replace(".mp4", ""));
        recordingModel.setLocked(file.getName().contains("_locked"));
        recordingModel.setRecordingDate(RecordingsAdapter.getDate(
                Long.parseLong(recordingModel.getRecordingTime().replace("_locked", "")), "dd MMM yyyy"));
        // The size is kept as a byte count in text.
        recordingModel.setRecordingSize(String.valueOf(file.length()));
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            // The duration comes back as milliseconds in text, or as null when the file has no
            // such metadata.
            recordingModel.setRecordingLength(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            // A clip that is not a readable video yet shows no length.
            e.printStackTrace();
        }
        return recordingModel;
    }

    @Override
    public void onCustomButtonClickListner(int position, String path, String time) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_select:
                // Each tap flips the mode, and the button then reads Cancel or Select to match.
                mIsSelectMode = !mIsSelectMode;
                mRecordingsAdapter.setSelect(mIsSelectMode);
                tv_select.setText(mIsSelectMode ? R.string.cancel : R.string.select);
                break;
            case R.id.tv_delete:
                // Deletes each selected clip's file and its row, keyed by the time field, which
                // includes "_locked" for locked clips. The list is then rebuilt from the folder,
                // so a clip whose file could not be deleted shows up again.
                DatabaseHelper databaseHelper = new DatabaseHelper(getActivity());
                for (RecordingModel recordingModel : mRecordingList) {
                    if (recordingModel.isSelected()) {
                        new File(recordingModel.getRecordingPath()).delete();
                        databaseHelper.deleteRow(recordingModel.getRecordingTime());
                    }
                }
                loadRecordings();
                break;
        }
    }
}
