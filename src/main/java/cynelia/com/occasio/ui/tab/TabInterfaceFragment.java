/*
 * Hosts a bottom navigation bar whose items come from the visible TabRelations of this fragment's
 * storyboard interface, each backed by a PushFragment swapped into a child container. A relation's
 * array index serves as the menu item id and the fragments key, and its decimal string serves as
 * transaction tag, back-stack name and tabHistory entry. Selecting an item records it in
 * tabHistory and replaces the container; reselecting resets that tab's stack to its root. Back
 * presses go first to the current PushFragment, then walk tabHistory backwards by selecting the
 * previous item, which goes through the same selection path. The bar takes its styling from global
 * properties and hides while the soft keyboard takes enough height.
 */
package cynelia.com.occasio.ui.tab;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.ResourceIds;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.ApplierSink;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.storyboard.relations.StoryboardRelation;
import cynelia.com.occasio.storyboard.relations.TabRelation;
import cynelia.com.occasio.ui.ConnectedFragment;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.utils.DisplayUtils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

public class TabInterfaceFragment extends ConnectedFragment implements ApplierSink {
    /**
     * Keyed by relation index and filled by addTabItems; sparse because hidden or non-tab
     * relations leave gaps in the keys.
     */
    private SparseArray<PushFragment> fragments = new SparseArray<>();
    /**
     * Visited tab ids as decimal strings of relation indices, oldest first; entry 0 is always the
     * first visible tab set in onViewCreated.
     */
    private ArrayList<String> tabHistory = new ArrayList<>();
    /**
     * Collects the appliers handed in through apply.
     */
    private ApplierContainer applierContainer = new ApplierContainer();
    private FragmentContainerView fragmentContainer;
    private BottomNavigationView navigationView;

    public TabInterfaceFragment() {}

    public static TabInterfaceFragment newInstance(String
            url, int id, String title, SegueConnections connections) {
        TabInterfaceFragment fragment = new TabInterfaceFragment();
        fragment.setArguments(createArguments(url, id, title, connections));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_tab_interface, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentContainer = view.findViewById(ResourceIds.fragment_container_view);
        navigationView = view.findViewById(ResourceIds.bottom_navigation);

        // Builds the menu and the fragments map first, because the transaction below looks up the
        // first tab's fragment in fragments.
        Integer firstKey = addTabItems(getStoryboardInterface().getRelations(), navigationView.getMenu(), getResources());

        getChildFragmentManager()
                .beginTransaction()
                .setReorderingAllowed(true)
                .replace(ResourceIds.fragment_container_view,
                        fragments.get(firstKey),
                        String.valueOf(firstKey))
                .addToBackStack(String.valueOf(firstKey))
                .commit();

        // History is reset on every view creation, so it starts with only the first tab.
        tabHistory.clear();
        tabHistory.add(String.valueOf(firstKey));

        navigationView.setBackgroundColor(BaseOccasioApplication.getGlobalProperties().getTabBarColor());
        navigationView.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED);
        navigationView.setItemIconTintList(BaseOccasioApplication.getGlobalProperties().getTabBarIconColorStates());
        navigationView.setItemTextColor(BaseOccasioApplication.getGlobalProperties().getTabBarTitleColorStates());
        navigationView.setOnItemSelectedListener(item -> onTabSelected(item));
        navigationView.setOnItemReselectedListener(item -> onTabReselected(item));
        applyTypeface(navigationView, BaseOccasioApplication.getGlobalProperties().getTabBarFont());
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Treats a gap of more than 200dp between the root view's height and this view's
                // height as the soft keyboard being open. For example, if 200dp is 400px, a 2000px
                // root and a 1300px view give a 700px gap, so the bar hides.
                boolean keyboardVisible = view.getRootView().getHeight() - view.getHeight() > DisplayUtils.dpToPx(200.0F);
                boolean bottomNavHidden = navigationView.getVisibility() == View.GONE;

                // Acts only when the bar's state disagrees with the keyboard, so repeated layout
                // passes do not toggle it again.
                if (keyboardVisible != bottomNavHidden) {
                    // Toggle nav bar visibility.
                    if (keyboardVisible) {
                        navigationView.setVisibility(View.GONE);
                    } else {
                        navigationView.setVisibility(View.VISIBLE);
                    }

                    // Re-lays out the container so it takes or returns the space of the bar.
                    fragmentContainer.requestLayout();
                }
            }
        });
    }

    /**
     * Walks the whole view tree of the navigation bar, because item labels sit nested inside item
     * views. Views that are neither groups nor TextViews are left unchanged.
     */
    private void applyTypeface(ViewGroup parentView, Typeface typeface){
        int childCount = parentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parentView.getChildAt(i);
            if (child instanceof ViewGroup) {
                applyTypeface((ViewGroup)child, typeface);
            } else if (child instanceof TextView) {
                ((TextView)child).setTypeface(typeface);
            }
        }
    }

    /**
     * Upsert the tab history.
     * @param tabId The tab id.
     */
    private void updateTabHistory(String tabId){
        // First remove any instances that are not at the start
        for(int i = 1; i < tabHistory.size(); i++){
            // Index 0 is never checked, so the first tab stays as the root of the history.
            if(tabHistory.get(i).equals(tabId)){
                tabHistory.remove(i);
            }
        }
        // Now add if not only instance
        if(tabHistory.size() != 1 || !tabHistory.get(0).equals(tabId)) {
            // Worked example: with history [0,2,3], selecting 2 removes the middle 2 and appends
            // it, giving [0,3,2]; selecting 0 then gives [0,3,2,0]; selecting 0 on [0] adds
            // nothing.
            tabHistory.add(tabId);
        }
    }

    /**
     * Tab resets need no action in this fragment.
     */
    @Override
    public void onTabsReset() {
        // Do Nothing
    }

    public static Bundle createArguments(String
                                                 url, int id, String title, SegueConnections connections) {
        return ConnectedFragment.createBaseArguments(url, id, title, connections);
    }

    /**
     * index is a position in the relations array, the same number used as the menu item id.
     */
    private StoryboardInterface getTabStoryboard(int index) {
        StoryboardRelation relation =
                getStoryboardInterface().getRelations()[index];
        return BaseOccasioApplication.getStoryboard().getStoryboardInterface(relation.getTarget());
    }

    /**
     * Yields the same id string that addTabItems passed to PushFragment.newInstance, so
     * resetToRoot addresses that tab's stack.
     */
    private String getTabId(int index) {
        return getStoryboardId(getTabStoryboard(index));
    }

    private String getStoryboardId(StoryboardInterface storyboardInterface) {
        return String.valueOf(storyboardInterface.getId());
    }

    /**
     * Adds one menu item per visible TabRelation, using the relation index as item id and order,
     * and creates that tab's PushFragment. Skipped relations still use up an index: relations
     * [tab, hidden tab, tab] give item ids 0 and 2 and return 0. Returns null when no tab is
     * visible.
     */
    private Integer addTabItems(StoryboardRelation[] relations, Menu menu,
                                 Resources resources) {
        Integer firstKey = null;
        for (int i = 0; i < relations.length; i++) {
            StoryboardRelation relation = relations[i];
            if (relation instanceof TabRelation) {
                TabRelation tabRelation = (TabRelation) relation;
                if (tabRelation.isVisible()) {
                    if (firstKey == null) {
                        firstKey = i;
                    }

                    StoryboardInterface storyboardInterface =
                            BaseOccasioApplication.getStoryboard().getStoryboardInterface(
                                    relation.getTarget());

                    fragments.append(i,
                            PushFragment.newInstance(getStoryboardId(storyboardInterface),
                                    relation.getTarget(),
                                    new SegueConnections()));

                    MenuItem tabItem = menu.add(Menu.NONE, i, i,
                            tabRelation.getTabTitle());

                    // The icon loads asynchronously: the item is added without one, and only a
                    // successful load sets it, while a failure only logs.
                    if (tabRelation.hasTabImage()) {
                        tabRelation.getTabImage().loadDrawable(null,
                                resources, new Request.RequestCallback<Drawable>() {
                                    @Override
                                    protected void onCancelled() {
                                    }

                                    @Override
                                    public void onFailure() {
                                        Log.d("TabInterfaceFragment",
                                                "onFailure");
                                    }

                                    @Override
                                    public void onSuccess(Drawable data) {
                                        tabItem.setIcon(data);
                                    }
                                });
                    }
                }
            }
        }
        return firstKey;
    }

    /**
     * Returning true makes the bar show the item as selected. Every selection, including one made
     * from handleBackPressed, updates history and adds a back-stack entry.
     */
    private boolean onTabSelected(MenuItem item) {
        Logger.leaveBreadcrumb("Tab Item Selected: " + item);
        updateTabHistory(String.valueOf(item.getItemId()));
        getChildFragmentManager()
                .beginTransaction()
                .setReorderingAllowed(true)
                .replace(ResourceIds.fragment_container_view,
                        fragments.get(item.getItemId()),
                        String.valueOf(item.getItemId()))
                .addToBackStack(String.valueOf(item.getItemId()))
                .commit();
        return true;
    }

    /**
     * Reselection leaves history and the container as they are and only resets the stack inside
     * that tab.
     */
    private void onTabReselected(MenuItem item) {
        Logger.leaveBreadcrumb("Tab Item Reselected: " + item);
        PushFragment.resetToRoot(getTabId(item.getItemId()));
    }

    @Override
    public void apply(AbstractApplier applier) {
        applierContainer.apply(applier);
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts this fragment into options-menu callbacks.
        setHasOptionsMenu(true);
    }

    /**
     * Returns false before the view exists. The last child fragment is cast to PushFragment, so
     * the container is expected to hold only PushFragments. The tab first pops its own stack; if
     * it cannot, the current tab leaves history and the previous one is selected. For example,
     * [0,3,2] drops 2 and selects 3, and onTabSelected then rebuilds history as [0,3]. With one
     * entry left, false goes back to the caller.
     */
    @Override
    public boolean handleBackPressed() {
        if (fragmentContainer == null) return false;

        List<Fragment> workingFragments =
                getChildFragmentManager().getFragments();
        PushFragment fragment =
                (PushFragment) workingFragments.get(workingFragments.size() - 1);
        if (fragment != null) {
            if (fragment.handleBackPress()) return true;

            if(tabHistory.size() > 1){
                tabHistory.remove(tabHistory.size()-1);
                navigationView.setSelectedItemId(Integer.parseInt(tabHistory.get(tabHistory.size()-1)));
                return true;
            }
        }
        return false;
    }
}
