/*
 * Hosts one page in a FrameLayout it builds with the id containerFL, choosing the page's screen
 * from the pages listed in the app's design. On first creation it puts that screen in the frame
 * with no back-stack entry. Screens opened later through addFragment may be stacked over it, and
 * back pops them one at a time until only the first remains.
 */
package jp.ralravex.appcapsule.sdk;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import jp.ralravex.appcapsule.sdk.coupon.CouponListFragment;
import jp.ralravex.appcapsule.sdk.coupon.DeviceChangeTopFragment;
import jp.ralravex.appcapsule.sdk.coupon.FragmentContainer;
import jp.ralravex.appcapsule.sdk.coupon.GroupFolderFragment;
import jp.ralravex.appcapsule.sdk.coupon.StampFragment;
import jp.ralravex.appcapsule.sdk.coupon.WebViewFragment;

/**
 * Holds a page's screen in its container (containerFL), and the screens pushed over it, with back
 * navigation.
 */
public class ContainerFragment extends Fragment implements FragmentContainer {

    public static ContainerFragment newInstance(String pageId, String title, boolean tab) {
        ContainerFragment fragment = new ContainerFragment();
        fragment.setArguments(pageArgs(pageId, title, tab));
        return fragment;
    }

    /** The arguments a page and its screen are opened with. */
    private static Bundle pageArgs(String pageId, String title, boolean tab) {
        // These keys are what onActivityCreated reads back and what the screens find in their
        // arguments.
        Bundle args = new Bundle();
        args.putString("pageId", pageId);
        args.putString("pageTitle", title);
        args.putBoolean("TAB", tab);
        return args;
    }

    /**
     * The screen of the page pageId, by its type in the app's design; a web page where the design
     * does not list it.
     */
    public static Fragment newScreen(AppCapsuleApplication app, String pageId, String title, boolean tab) {
        Bundle page = new Bundle();
        // Every listed page is checked, so when two share pageId the later one wins; with no
        // match, page stays an empty Bundle.
        for (Bundle listed : app.pages) {
            if (pageId.equals(listed.getString("page_id"))) {
                page = listed;
            }
        }
        Bundle args = pageArgs(pageId, title, tab);
        Fragment screen;
        // String.valueOf turns a missing type into the text "null", which matches no branch, so an
        // unlisted page becomes a WebViewFragment.
        String type = String.valueOf(page.getString("type"));
        if (type.equals("group_folder")) {
            GroupFolderFragment folder = new GroupFolderFragment();
            folder.setTabName(pageId);
            folder.setPageNumber(page.getString("page_number"));
            // folderId is what BaseFragment.loadPageData looks for to request the group folder's
            // data.
            args.putString("folderId", pageId);
            screen = folder;
        } else if (type.equals("stamp")) {
            screen = new StampFragment();
        } else if (type.equals("device_change")) {
            screen = new DeviceChangeTopFragment();
        } else if (type.equals("coupon") || type.equals("shop_coupon")) {
            // Coupon screens keep the arguments their newInstance built, with only TAB added;
            // returning early skips the setArguments below, which would replace them.
            screen = CouponListFragment.newInstance(pageId, title, null, page.getString("shop_id"));
            screen.getArguments().putBoolean("TAB", tab);
            return screen;
        } else {
            screen = new WebViewFragment();
        }
        screen.setArguments(args);
        return screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getActivity());
        // openContent and onActivityCreated both place screens by this id.
        layout.setId(R.id.containerFL);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation the child fragment manager restores the screen it held, so a new screen
        // is added only while the frame is empty.
        if (getChildFragmentManager().findFragmentById(R.id.containerFL) == null) {
            Bundle args = getArguments();
            addFragment(newScreen((AppCapsuleApplication) getActivity().getApplication(), args.getString("pageId"),
                    args.getString("pageTitle"), args.getBoolean("TAB")), R.id.containerFL, "", false);
        }
    }

    @Override
    public void addFragment(Fragment fragment, int containerId, String tag, boolean addToBackStack) {
        android.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag);
        // Without a back-stack entry the replaced screen cannot be returned to; openContent passes
        // false for the home tab.
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Goes back to the screen under the top one; false where there is none.
     */
    boolean back() {
        // The first screen is added with no back-stack entry, so a count of zero means it is on
        // top.
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            return false;
        }
        getChildFragmentManager().popBackStack();
        return true;
    }
}
