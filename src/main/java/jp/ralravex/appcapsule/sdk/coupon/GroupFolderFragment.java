/*
 * Fragment that shows one page from a group folder: when a folder is loaded it searches the
 * folder's content bundles for the page number set through setPageNumber and opens that content.
 * It reports its start and stop to the host activity, which must implement MainActivityCallbacks.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.app.Activity;
import android.os.Bundle;

import jp.ralravex.appcapsule.sdk.MainActivityCallbacks;
import jp.ralravex.appcapsule.sdk.data.GroupFolder;
import jp.ralravex.appcapsule.sdk.util.MenuTab;

public class GroupFolderFragment extends BaseFragment {
	public String tabName = "";
	String pageNumber;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}	
	
	@Override
	public void onStart() {
		super.onStart();
		((MainActivityCallbacks) getActivity()).onFragmentStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		((MainActivityCallbacks) getActivity()).onFragmentStop();
	}
	
	@Override
	public void onFolderLoaded(GroupFolder groupFolder) {
		if (groupFolder == null) return;
		
		if (groupFolder.getContents() == null) return;
		// Opens the first content whose page number matches this fragment's
		for (Bundle bundle : groupFolder.getContents()) {
			String pageNumber = bundle.getString("content_page_number");
			String title = bundle.getString("content_name");
			// setPageNumber must have been called before a folder arrives, because the comparison
			// runs on the stored page number; a bundle with no page number never matches.
			if (this.pageNumber.equals(pageNumber)) {
				// The last argument is true only when this fragment is on the home tab.
				openContent(pageNumber, title, tabName.equals(MenuTab.MENU_TAB_HOME.getValue()));
				break;
			}
		}
	}
	
	public void setTabName(String tabName) {
		this.tabName = tabName;
	}
	
	public void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}
}
