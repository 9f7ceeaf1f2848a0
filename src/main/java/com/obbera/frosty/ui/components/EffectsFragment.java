/*
 * A page of a ViewPager that shows the free effects of one category in a grid and applies a tapped
 * effect to the editor. newInstance stores the category name in the arguments and onCreate reads
 * it back. onCreateView looks that name up in the application's non-paid category list to choose
 * the grid adapter. A tap reads the pager's current page; on page 0 it passes the effect at the
 * tapped position to the editor view, calls showAbove on the host and then selectNewEffect. That
 * path casts the host activity to both SlidingActivity and EditorActivity and needs views with the
 * pager and editor_view ids.
 */
package com.obbera.frosty.ui.components;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obbera.frosty.FTApplication;
import com.obbera.frosty.R;
import com.obbera.frosty.adapters.NonPaidEffectsGridAdapter;
import com.obbera.frosty.ui.EditorActivity;

public final class EffectsFragment extends Fragment{
    
    private String mContent;
    private Activity mContext;
    private final int GRID_SPACING = 10;
    private NonPaidEffectsGridAdapter effectsAdapter;
    /**
     * Argument key under which newInstance stores the category name and onCreate reads it.
     */
    private static final String CONTENT = "content";
    
    /**
     * The content argument is the page's category name, kept in the arguments so a recreated page
     * still knows it.
     */
    public static EffectsFragment newInstance(String content) {
        EffectsFragment fragment = new EffectsFragment();
        Bundle args = new Bundle();
        args.putString(CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      mContext = this.getActivity();
      // The arguments are the ones newInstance sets, so this field holds the category name the
      // page was created for.
      mContent = getArguments().getString(CONTENT);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.grid, null);
        
        ViewPager pager = (ViewPager) getActivity().findViewById(R.id.pager);
        // The page's own category, not the page showing now, picks the adapter; for any page other
        // than 0 no adapter is created, so the grid stays empty.
        int page = -1;
        // The loop always runs to the end, so if two categories share a name the last index wins;
        // with no match, page stays -1 and takes the default branch.
        for (int i = 0; i < FTApplication.getInstance().getEffectsList().getNonPaidCategoryList().size(); i++)
            if (FTApplication.getInstance().getEffectsList().getNonPaidCategoryList().get(i).getCategoryName().equals(mContent))
                page = i;
        switch (page) {
            case 0:
                effectsAdapter = new NonPaidEffectsGridAdapter(0, pager.getContext());
                break;
            default:
                break;
        }
        
        // effectsAdapter may still be null here, which leaves the grid with no items.
        grid.setAdapter(effectsAdapter);
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) { 
                
                Log.d("", "Item clicked: " + position);
                // The category comes from the page the pager shows at tap time, and position
                // indexes into that category's effect list.
                int currentCategoryNumber = ((ViewPager) getActivity().findViewById(R.id.pager))
                        .getCurrentItem(); 
                 
                switch(currentCategoryNumber)
                { 
                    case 0:     
                        Log.d("", "frost, position: " + position);
                         ((TouchEditorView)getActivity().findViewById(R.id.editor_view)).setEffect(
                                 FTApplication.getInstance().getEffectsList()
                                         .getNonPaidCategoryList().get(currentCategoryNumber)
                                         .getEffects().get(position));

                        SlidingActivity slidingActivity = (SlidingActivity)getActivity();
                        slidingActivity.showAbove();

                        EditorActivity editorActivity = (EditorActivity)getActivity();
                        editorActivity.selectNewEffect();
                    break;
                    default:  
                    break;
                }  
            }
        });

        return grid;
    }
}
