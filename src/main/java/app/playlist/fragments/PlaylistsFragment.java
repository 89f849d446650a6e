/*
 * Lists the stored playlists and adds new ones from an M3U link. The floating button first checks
 * write access to external storage, then opens a dialog asking for a link and a name. On OK,
 * downloadPlaylist fetches the link on a background thread, writes it to a file, parses it, stores
 * a new list and its sources in FavoritesDatabase, and refreshes the adapter. Because that work
 * runs off the main thread, setLoading, showToast and refreshPlaylists post their UI changes to
 * the main looper. linkInput, nameInput and playlistId are shared fields: the dialog sets the
 * inputs, and the worker thread reads nameInput and sets playlistId.
 */
package app.playlist.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.FavoritesDatabase;
import app.channel.list.PlaylistAdapter;
import app.stream.resolver.M3uParser;
import app.stream.resolver.SourceList;
import app.stream.resolver.UrlHolder;
import app.stream.resolver.VideoSource;

import com.app.lt.scores2.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PlaylistsFragment extends Fragment {
    LinearLayout emptyLayout;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    PlaylistAdapter adapter;
    FloatingActionButton addButton;
    /**
     * Reassigned each time showAddDialog inflates a new dialog layout, together with nameInput.
     */
    EditText linkInput;
    EditText nameInput;
    ProgressBar progressBar;
    FavoritesDatabase playlistStore;
    /**
     * Set by the download thread from the database right after the new list is added, then read by
     * saveChannels.
     */
    String playlistId;

    /**
     * When permission is already granted, the dialog opens at once; otherwise
     * ensureStoragePermission starts a request, and the dialog is opened later from
     * onRequestPermissionsResult if the user grants it.
     */
    private void setupAddButton (FloatingActionButton addButton) {
        addButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ensureStoragePermission()) {
                    showAddDialog();
                }
            }
        });
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate (R.layout.fragment_iptv, container, false);
    }

    /**
     * Each source is tagged with the current playlistId through setListId before it is stored, so
     * playlistId must already hold the new list's id when this runs.
     */
    void saveChannels (List<VideoSource> sources) {
        // Sources are stored one at a time in list order; an empty list stores nothing.
        for (int index = 0; index < sources.size(); index++) {
            VideoSource item = sources.get(index);
            item.setListId(playlistId);
            playlistStore.addItem(item);
        }
    }

    /**
     * The work runs on a new thread because Android forbids network reads on the main thread;
     * every UI update from inside it goes through the main-looper helpers below.
     */
    public void downloadPlaylist (String url) {
        Runnable rel = new Runnable(){
            @Override
            public void run(){

                try {
                    URL site = new URL(url);
                    // leecuto de Throad
                    InputStream in = site.openStream();
                    DataInputStream dis = new DataInputStream(in);
                    // Copies the response in 1024-byte chunks until read signals the end of the
                    // stream with -1.
                    byte[] buffer = new byte[1024];
                    // The download always goes to the same file name in this folder, and
                    // FileOutputStream truncates an existing file, so each download replaces the
                    // previous one; mkdirs creates the folder on first use.
                    String path = Environment.getExternalStorageDirectory() +  "/" + "Lots/";
                    File fi = new File(path);
                    if(!fi.exists()){
                        fi.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(new File(path + "test.m3u"));
                    int length ;

                    while ((length = dis.read(buffer))>0) {
                        fos.write(buffer, 0, length);
                    }
                    fos.close();
                    dis.close();
                    System.out.println("Succes download");
                    M3uParser parser = new M3uParser();
                    // The saved file is read back and parsed; only a non-empty source list creates
                    // a playlist entry, so a link with no entries adds nothing but still refreshes
                    // the screen.
                    SourceList root = parser.parse(new FileInputStream(path + "test.m3u"));
                    if (root.getSources() != null && !root.getSources().isEmpty()){
                        UrlHolder newList = new UrlHolder();
                        // The id is then looked up by the name typed by the user.
                        newList.setName(nameInput.getText().toString());
                        playlistStore.addList(newList);
                        playlistId = playlistStore.getListId(newList.getName());
                        saveChannels(root.getSources());
                    }
                    // The success path and every catch branch below all clear the progress bar, so
                    // the spinner shown by the dialog's OK button is hidden however these cases
                    // end.
                    setLoading(false);
                    refreshPlaylists();
                } catch (MalformedURLException e) {
                    Log.e("SYNC getUpdate", "malformed url error", e);
                    setLoading(false);
                    showToast("Error en la URL");
                } catch (IOException e) {
                    Log.e("SYNC getUpdate", "io error", e);
                    setLoading(false);
                    showToast("Error IO");
                } catch (SecurityException e) {
                    Log.e("SYNC getUpdate", "security error", e);
                    setLoading(false);
                    showToast("Error de seguridad");
                }
            }
        };
        Thread download = new Thread(rel);
        download.start();
    }

    /**
     * Returns true only when writing may proceed now. Below API 23 (M) the install-time grant
     * applies, so it returns true; from API 23 it checks the runtime grant and, if missing, starts
     * a request and returns false. From API 24 (N) it first invokes StrictMode's
     * disableDeathOnFileUriExposure through reflection as a static method, with a null receiver;
     * any failure there is printed and ignored.
     */
    public boolean ensureStoragePermission () {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permisionCheck = this.getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permisionCheck == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Request code 1. Asked by this fragment, so that the result reaches
                // onRequestPermissionsResult below.
                requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult (requestCode, permissions, grantResults);
        // Only the first result is looked at, since only one permission is requested; the request
        // code is not compared.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showAddDialog();
        }
    }

    /**
     * Each call inflates a fresh layout and points linkInput and nameInput at its fields, which
     * the OK handler reads and, later, the download thread reads as well.
     */
    public void showAddDialog () {
        // carga del layout
        LayoutInflater inflater = LayoutInflater.from (this.getContext());
        View dialogLayout = inflater.inflate (R.layout.add_lista, null);
        linkInput = dialogLayout.findViewById (R.id.link_lista);
        nameInput = dialogLayout.findViewById (R.id.nombre_lista);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.getContext());
        dialogBuilder.setTitle(R.string.add_lista);
        dialogBuilder.setView (dialogLayout);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
           @Override
            public void onClick (DialogInterface dialog, int which) {
                // Both fields must be non-empty. AlertDialog closes on its positive button either
                // way, so after the toast the user must tap the add button again.
                if (!linkInput.getText().toString().isEmpty() && !nameInput.getText().toString().isEmpty()) {
                    // Shown here on the main thread; it is hidden again from the download thread
                    // through setLoading or refreshPlaylists.
                    progressBar.setVisibility (View.VISIBLE);
                    downloadPlaylist (linkInput.getText().toString());
                } else {
                    Toast.makeText (getContext(), "Completa los campos", Toast.LENGTH_LONG).show();
                }
           }
        });
        dialogBuilder.show();
    }

    /**
     * Can be called from any thread; the Handler bound to the main looper runs the visibility
     * change on the UI thread, and the null check covers a progressBar that was never found.
     */
    void setLoading (final boolean value) {
        Handler handler = new Handler (Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null){
                    progressBar.setVisibility (value ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
    }

    void showToast (final String text) {
        Handler handler = new Handler (Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText (getContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reloads every stored list from the database and hands it to the adapter on the main thread.
     * The empty-state layout is hidden even when the reload returns no lists.
     */
    void refreshPlaylists () {
        Handler handler = new Handler (Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                adapter.replaceLists (playlistStore.getLists());
                progressBar.setVisibility (View.INVISIBLE);
                emptyLayout.setVisibility (View.GONE);
            }
        });
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated (view, savedInstanceState);
        getActivity().setTitle("Listas");
        emptyLayout = view.findViewById (R.id.layout_sad);
        addButton = view.findViewById (R.id.floatingActionButton);
        setupAddButton (addButton);
        progressBar = view.findViewById (R.id.pb);
        recyclerView = view.findViewById (R.id.rvIPTV);
        recyclerView.setHasFixedSize (true);
        layoutManager = new LinearLayoutManager (this.getContext());
        recyclerView.setLayoutManager (layoutManager);
        playlistStore = new FavoritesDatabase (this.getContext());
        ArrayList<UrlHolder> lists = playlistStore.getLists();
        // The empty-state layout is only ever made visible here, when no lists are stored at
        // creation; refreshPlaylists hides it again after a download.
        if (lists.isEmpty()) {
            emptyLayout.setVisibility (View.VISIBLE);
        }
        adapter = new PlaylistAdapter (lists, this.getContext());
        recyclerView.setAdapter (adapter);
    }
}
