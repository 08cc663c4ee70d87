/*
 * Shows a screen of buttons that each open one fixed web address through the app-wide
 * ActivityMediator. onCreate fetches the mediator from the Application. onCreateView then inflates
 * the layout and wires every button to one shared listener, which picks the address from the
 * clicked view's id.
 */
package ua.renlalix.suncitynew.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ua.renlalix.suncitynew.App;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.core.ActivityMediator;

public class WeAreOnlineFragment extends Fragment {
    /**
     * Root of the inflated layout; initButtons looks the buttons up inside it, so it must be
     * assigned before that call.
     */
    private View returnView;
    private ActivityMediator activityMediator;


    private Button mFaceBookBtn;
    private Button mVKBtn;
    private Button mYouTubeBtn;
    private Button mOdnokasnikiBtn;
    private Button mOffLinkBtn;
    private Button foursquare;
    private Button instagram;


    /**
     * One listener serves all seven buttons: the switch on the view id selects the address, and an
     * id with no case does nothing. Clicks can only arrive after the view exists, by which time
     * onCreate has set activityMediator.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.facebook:
                    activityMediator.showBrowser(getActivity(), "http://www.facebook.com/ExampleVenue");
                    break;
                case R.id.vk:
                    activityMediator.showBrowser(getActivity(), "http://www.vk.com/examplevenue");
                    break;
                case R.id.odnoklsaaniki:
                    activityMediator.showBrowser(getActivity(), "http://www.odnoklassniki.ru/examplevenue");
                    break;
                case R.id.youtube:
                    activityMediator.showBrowser(getActivity(), "https://www.youtube.com/user/ExampleVenue");
                    break;
                case R.id.foursquare:
                    activityMediator.showBrowser(getActivity(), "https://ru.foursquare.com/v/example-venue/000000000000000000000000");
                    break;
                case R.id.instagram:
                    activityMediator.showBrowser(getActivity(), "http://instagram.com/examplevenue");
                    break;
                case R.id.off_site_link:
                    activityMediator.showBrowser(getActivity(), "http://www.venue.example");
                    break;

            }
        }
    };

    /**
     * Kept public and empty because the framework recreates fragments through the no-argument
     * constructor, for example after a configuration change.
     */
    public WeAreOnlineFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the hosting activity's Application to be the App subclass; getActivity
        // is available here because onCreate runs after the fragment is attached.
        activityMediator = ((App) getActivity().getApplication()).getActivityMediator();
    }

    public static WeAreOnlineFragment newInstance() {
        return new WeAreOnlineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        returnView = inflater.inflate(R.layout.we_are_online, container, false);
        initButtons();
        return returnView;
    }

    private void initButtons() {
        mFaceBookBtn = (Button) returnView.findViewById(R.id.facebook);
        mVKBtn = (Button) returnView.findViewById(R.id.vk);
        mYouTubeBtn = (Button) returnView.findViewById(R.id.youtube);
        mOdnokasnikiBtn = (Button) returnView.findViewById(R.id.odnoklsaaniki);
        mOffLinkBtn = (Button) returnView.findViewById(R.id.off_site_link);
        foursquare = (Button) returnView.findViewById(R.id.foursquare);
        instagram = (Button) returnView.findViewById(R.id.instagram);

        // Must follow the lookups above; if the layout lacks any of these ids, that field is null
        // and this call throws NullPointerException.
        mFaceBookBtn.setOnClickListener(clickListener);
        mVKBtn.setOnClickListener(clickListener);
        mYouTubeBtn.setOnClickListener(clickListener);
        mOdnokasnikiBtn.setOnClickListener(clickListener);
        mOffLinkBtn.setOnClickListener(clickListener);
        foursquare.setOnClickListener(clickListener);
        instagram.setOnClickListener(clickListener);

    }

}
