/*
 * Shows a list of listening items, filling it from a locally cached copy and from a network
 * request started together. Both paths end in showList, which hides the progress bar and installs
 * a new adapter. The cache task only shows its data if no adapter is set yet, so a faster network
 * result is not replaced by the older cached copy. A successful network body is written back to
 * the same cache key on a background thread.
 */
package com.talmelix.kaoyanword.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.talmelix.kaoyanword.ListenerDetailActivity;
import com.talmelix.kaoyanword.R;
import com.talmelix.kaoyanword.ToolbarFragment;
import com.talmelix.kaoyanword.WordApplication;
import com.talmelix.kaoyanword.model.ListenerList;
import com.talmelix.kaoyanword.model.ListenerListWarp;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.AdSwitches;
import unnamed.ErrorReporter;
import unnamed.ListenerListAdapter;
import unnamed.AppApi;
import unnamed.AppUtils;
import unnamed.ObjectStorage;
import unnamed.ThemeManager;

public class ListenerListFragment extends ToolbarFragment {
    View rootView;
    ListView listView;
    private ProgressBar progressBar;
    /**
     * Created only in showList, so it stays null until some data has been shown.
     */
    ListenerListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that this fragment adds options-menu items.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.yuju_lay, container, false);
        initViews(rootView);
        initToolbar(rootView);
        setTitleText("听力列表");
        // Loading starts when the view is created, so the list is fetched again each time the view
        // is rebuilt.
        loadList();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBackground(rootView);
        // Redraws existing rows when the fragment returns to the foreground; skipped if no list
        // has been shown yet.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void updateBackground(View rootView) {
        // Lets the parent apply its colours first, then sets the list background colour from the
        // current theme.
        super.applyColors();
        rootView.findViewById(R.id.yuju_lay).setBackgroundColor(ThemeManager.getInstance().getColor(getContext(), R.color
                .item_color));
    }

    private void loadList() {
        // Reads the cache and sends the network request at the same time rather than one after the
        // other.
        new LoadListTask("listenerlist").execute(new String[0]);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        AppApi listService = retrofit.create(AppApi.class);
        // Device information is sent as the request argument.
        String deviceInfo = AppUtils.getDeviceInfo(getActivity());
        Call<ListenerListWarp> call = listService.getListenerList(deviceInfo);
        call.enqueue(new Callback<ListenerListWarp>() {
            @Override
            public void onResponse(Call<ListenerListWarp> call, Response<ListenerListWarp>
                    response) {
                // The body is null when the response could not be parsed or carried no content.
                ListenerListWarp wrap = response.body();
                if (wrap != null) {
                    // The network copy is saved only when non-null, so a null body never
                    // overwrites the cached list.
                    SaveListTask task = new SaveListTask("listenerlist", wrap);
                    task.execute(new String[0]);
                }
                // Called even for a null body; the progress bar then disappears and the list
                // appears with no new adapter.
                showList(wrap);
            }

            // Failures are ignored, so the cached list, if any was shown, stays on screen;
            // otherwise the progress bar keeps spinning.
            @Override
            public void onFailure(Call<ListenerListWarp> call, Throwable t) {
            }
        });
    }

    /**
     * Reads the list stored under the given key in the background and hands it to the UI thread.
     */
    private class LoadListTask extends AsyncTask<String, Object, ListenerListWarp> {
        String cacheKey;

        public LoadListTask(String cacheKey) {
            this.cacheKey = cacheKey;
        }

        @Override
        protected ListenerListWarp doInBackground(String... arg0) {
            ListenerListWarp wrap;
            wrap = (ListenerListWarp) ObjectStorage.readObject(cacheKey);

            return wrap;
        }

        @Override
        protected void onPostExecute(ListenerListWarp wrap) {
            showResult(wrap);
        }

        protected void showResult(ListenerListWarp wrap) {
            super.onPostExecute(wrap);
            // If the network response already set an adapter, the cached data is dropped; a null
            // cache result also falls through to showList.
            if (listView.getAdapter() == null)
                showList(wrap);
        }
    }

    /**
     * Writes one list to storage under the given key in the background; its result is not shown.
     */
    private class SaveListTask extends AsyncTask<String, Object, ListenerListWarp> {
        String cacheKey;
        ListenerListWarp warp;

        public SaveListTask(String cacheKey, ListenerListWarp wrap) {
            this.cacheKey = cacheKey;
            this.warp = wrap;
        }

        @Override
        protected ListenerListWarp doInBackground(String... arg0) {
            // Uses the same key as LoadListTask, so the next load reads this copy.
            ObjectStorage.writeObject(cacheKey, warp);
            return warp;
        }

        @Override
        protected void onPostExecute(ListenerListWarp wrap) {
            showResult(wrap);
        }

        protected void showResult(ListenerListWarp wrap) {
            super.onPostExecute(wrap);
        }
    }

    private void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.listview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are ListenerList objects supplied by the adapter.
                ListenerList item = (ListenerList) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), ListenerDetailActivity.class);
                // The detail screen finds the item by this id under the "listener_id" key.
                intent.putExtra("listener_id", item.getListener_id());
                startActivity(intent);
                ErrorReporter.onEvent(WordApplication.appContext, "listener_list_click");
            }
        });
    }

    private void showList(ListenerListWarp wrap) {
        // Switching the views comes before the null checks, so the progress bar goes away even
        // when there is no data.
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if (wrap != null) {
            ArrayList<ListenerList> list = wrap.getListener_list();
            if (list != null) {
                // The list is passed through AdSwitches before the adapter is created from it.
                AdSwitches.clearItems(list);
                adapter = new ListenerListAdapter(getActivity(), list);
                listView.setAdapter(adapter);
            }
        }
    }
}
