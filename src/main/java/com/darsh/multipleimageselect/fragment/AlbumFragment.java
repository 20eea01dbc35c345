/*
 * Shows the album list in a vertical RecyclerView inside a fragment with enter and exit
 * animations. newInstance stores the albums under the "albums" argument. onAttach takes the host
 * as the selection listener when it implements it. onActivityCreated finds the list, adds the
 * layout manager and row decoration, and then displays the argument albums. displayAlbum can be
 * called again later to swap the list into the existing adapter.
 */
package com.darsh.multipleimageselect.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.darsh.multipleimageselect.R;
import com.darsh.multipleimageselect.adapters.AlbumAdapter;
import com.darsh.multipleimageselect.models.Album;

import java.util.ArrayList;

public class AlbumFragment extends Fragment {

    public final static String TAG = "AlbumFragment";

    private RecyclerView album;
    private AlbumAdapter.OnAlbumItemSelectedListener onAlbumItemSelectedListener;

    public static AlbumFragment newInstance(ArrayList<Album> albums){
        Bundle args = new Bundle();
        args.putParcelableArrayList("albums", albums);
        AlbumFragment albumFragment = new AlbumFragment();
        albumFragment.setArguments(args);
        return albumFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener leaves it null, so AlbumAdapter ignores taps
        // on rows.
        if (context instanceof AlbumAdapter.OnAlbumItemSelectedListener) {
            onAlbumItemSelectedListener = (AlbumAdapter.OnAlbumItemSelectedListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so getView returns the inflated layout and the list exists
        // before displayAlbum uses it.
        this.album = getView().findViewById(R.id.album);

        initView();

        initContent();
    }

    private void initView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false){
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        };
        album.setLayoutManager(layoutManager);
        album.addItemDecoration(new AlbumItemDecoration());
    }

    private void initContent(){
        if (getArguments() != null) {
            displayAlbum(getArguments().getParcelableArrayList("albums"));
        }
    }

    public void displayAlbum(ArrayList<Album> albums){
        // The listener is handed over only when the adapter is first created; later calls reuse
        // that adapter and only replace its list.
        if (album.getAdapter() == null) {
            AlbumAdapter adapter = new AlbumAdapter(albums);
            adapter.setOnAlbumItemSelectedListener(onAlbumItemSelectedListener);
            album.setAdapter(adapter);
        } else {
            ((AlbumAdapter) album.getAdapter()).setAlbums(albums);
        }

        album.post(() -> {
        });
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int id) {
        // Chooses the enter or exit animation from the enter flag for every fragment transition.
        if (enter) {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.anim_album_enter);
        }else{
            return AnimationUtils.loadAnimation(getActivity(), R.anim.anim_album_exit);
        }
    }
}
