/*
 * Collects a feedback message and sends it as an email through a chooser. When the view is created
 * it either builds the form at once from the app manager's cached destinations and restaurants, or
 * first runs a download task and builds the form when that task ends. The optional callback is
 * told when the download starts and when it finishes. The city spinner drives the restaurant
 * spinner, and the selections in the destination and restaurant spinners supply the recipient
 * addresses. The send button checks the message, name and email fields in order, and only then
 * builds the HTML body and the intent.
 */
package ua.renlalix.suncitynew.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ua.renlalix.suncitynew.App;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.adapters.StringArrAdapter;
import ua.renlalix.suncitynew.core.AppManager;
import ua.renlalix.suncitynew.core.BaseActivity;
import ua.renlalix.suncitynew.network.tasks.GetRestaurantTask;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.DestinationModel;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.Restaurant;
import ua.renlalix.suncitynew.tools.ProfileUtils;

public class FeedBackFragment extends Fragment {

    /**
     * Optional listener for the download start and end. It is set through the factory or
     * setCallBack and held only in this field.
     */
    private FeedBackCallBack callBack;

    private BaseActivity activity;

    private View returnView;

    private Spinner citySpinner;

    private Spinner admSpinner;

    private Spinner destiationSpinner;

    private EditText senderEmail;

    private EditText FIO;

    private EditText text;

    private Button sendBTN;

    private AppManager appManager;

    /**
     * Destination list read once in onCreate. An empty list here triggers the download, and
     * getEmailsFromDesct indexes it by the destination spinner's selected position.
     */
    private List<DestinationModel> destinations;


    public static FeedBackFragment newInstance(FeedBackCallBack callBack) {
        FeedBackFragment feedBackFragment = new FeedBackFragment();
        feedBackFragment.setCallBack(callBack);
        return feedBackFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast gives access to showToast, which the send checks use.
        activity = (BaseActivity) getActivity();
        appManager = ((App) activity.getApplication()).getAppManager();
        destinations = appManager.getDestinationModels();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        returnView = inflater.inflate(R.layout.feed_back_fragment,container,false);
        // An empty destination list is taken to mean the data is not loaded yet, so the form waits
        // for the task.
        if(destinations.isEmpty()){
            startDownloadTask();
        }else{
            initUI();
        }

        return returnView;
    }

    private void startDownloadTask() {
        if(callBack != null){
            // The callback is told before the task is created and run, so onDownloadStarted comes
            // before onDownloadFinish.
            callBack.onDownloadStarted();
        }
        GetRestaurantTask getRestaurantTask = new GetRestaurantTask(appManager){

            @Override
            protected void onPostExecute(Boolean success) {
                // This runs whether the task reports success or failure, so the spinners may end
                // up empty. A fragment that has left its activity fills its form when it is shown
                // again.
                if(isAdded()){
                    initUI();
                }
                // This runs even when the fragment is no longer added, so the host still hears
                // that the download ended.
                if(callBack !=null){
                    callBack.onDownloadFinish();
                }
            }
        };
        getRestaurantTask.execute();
    }

    private void initUI() {
       FIO = (EditText) returnView.findViewById(R.id.FIO);
        // Name and email are prefilled from the stored profile, and the user can edit them before
        // sending.
        FIO.setText(ProfileUtils.getProfile(getActivity()).getName());
       text = (EditText) returnView.findViewById(R.id.feedback);
       senderEmail =(EditText) returnView.findViewById(R.id.sender_email);
        senderEmail.setText(ProfileUtils.getProfile(getActivity()).getEmail());
        citySpinner = (Spinner) returnView.findViewById (R.id.sity_spinner);
        destiationSpinner = (Spinner) returnView.findViewById (R.id.destination);
        admSpinner = (Spinner) returnView.findViewById (R.id.adm_spinner);
        ArrayList<String> cityList = getCityList();
        citySpinner.setAdapter(new StringArrAdapter(cityList,getActivity()));
        citySpinner.setOnItemSelectedListener(cityListener);
        // The destination spinner is filled from the app manager's list as it is at this moment,
        // not from the field read in onCreate.
        admSpinner.setAdapter(new StringArrAdapter(new ArrayList<DestinationModel>(appManager.getDestinationModels()), getActivity()));
        sendBTN = (Button) returnView.findViewById(R.id.send_btn);
        sendBTN.setOnClickListener(sendListener);
    }

    /**
     * Returns each restaurant's city once, in order of first appearance; restaurants in cities A,
     * B, A give [A, B].
     */
    private  ArrayList<String> getCityList(){
        ArrayList<String> list = new ArrayList<String>();
        List<Restaurant> rl = appManager.getRestaurants();
        for(Restaurant res : rl){
            if(! list.contains(res.getCity()))
                list.add(res.getCity());
        }
        return list;
    }

    AdapterView.OnItemSelectedListener cityListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Reads the chosen city name back from the spinner's adapter and replaces the
            // restaurant spinner's adapter with that city's restaurants, which drops any earlier
            // restaurant choice.
            ArrayList<Restaurant> cityRestaurant = getRestaurantList(citySpinner.getAdapter().getItem(position).toString());
            destiationSpinner.setAdapter(new StringArrAdapter(cityRestaurant,getActivity()));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private View.OnClickListener sendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The checks run in order and only the first failure is reported, so an empty message
            // is reported even when the name and email are also wrong.
            if(TextUtils.isEmpty(text.getText())){
                activity.showToast("Отзыв не может быть пустым.", 200);
            }else if(TextUtils.isEmpty(FIO.getText()) || FIO.getText().length() < 3){
                activity.showToast("Неправильно введено имя.", 200);
            }else if(TextUtils.isEmpty(senderEmail.getText()) || checkEmaeil()){
                activity.showToast("Неверно введен E-mail.", 200);
            }else{
                String feedBack = createFeedStr();
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                // Recipients are the destination addresses followed by the restaurant addresses,
                // and either part may be empty.
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, getEmails());
                emailIntent.setType("text/html");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "FeedBack from android application)");
                // The HTML body is converted to styled text before it goes into the intent.
                emailIntent.putExtra(
                    android.content.Intent.EXTRA_TEXT,
                    Html.fromHtml(feedBack));
                try {
                    startActivity(Intent.createChooser(
                        emailIntent,
                        "Email:"));
                } catch (ActivityNotFoundException ex) {
                    // When no app can take the intent, this short toast replaces the chooser.
                    Toast.makeText(
                        getActivity(),
                        "У ваc нет установленных клиентов для отправкки E-mail",
                        Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Destination addresses come first, then restaurant addresses, and duplicates are kept.
     */
    private String[] getEmails() {
       ArrayList<String> emails = new ArrayList<String>();
        emails.addAll(Arrays.asList(getEmailsFromDesct()));
        emails.addAll(Arrays.asList(getEmailsFromRestr()));
        return emails.toArray(new String[0]);
    }

    /**
     * Takes the first entry of the selected destination's email array and splits it on ';', so
     * "a@x;b@x" gives two addresses. Any exception, such as position -1 when nothing is selected,
     * is printed and the empty array is returned.
     */
    public String[] getEmailsFromDesct(){
        String[] destination_emails = new String[]{};
        try {
            destination_emails = destinations.get(admSpinner.getSelectedItemPosition()).getEmails()[0].split(";");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return destination_emails;
    }

    /**
     * Splits the selected restaurant's email string on ';'. Any exception, for example an empty
     * spinner with no item to cast, leaves the empty array.
     */
    public String[] getEmailsFromRestr(){
        String[] destination_emails = new String[]{};
        try {
            Restaurant restaurant = (Restaurant) destiationSpinner.getAdapter().getItem(destiationSpinner.getSelectedItemPosition());
            destination_emails = restaurant.getEmail().split(";");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return destination_emails;
    }

    /**
     * A true result means the field is invalid.
     */
    private boolean checkEmaeil() {
        return (senderEmail.getText().toString() == null ||
            !Patterns.EMAIL_ADDRESS.matcher(senderEmail.getText()).matches());
    }

    /**
     * Keeps the restaurants whose city equals the given name exactly, in the order the app manager
     * lists them; a difference in letter case excludes a restaurant.
     */
    private  ArrayList<Restaurant> getRestaurantList(String city){
        ArrayList<Restaurant> list = new ArrayList<Restaurant>();
        List<Restaurant> rl = appManager.getRestaurants();
        for(Restaurant res : rl){
            if(res.getCity().equals(city))
                list.add(res);
        }
        return list;
    }

    private String createFeedStr() {
        // An empty spinner, e.g. after a failed download, has no selection and gives an empty value.
        String city = citySpinner.getSelectedItem() == null ? "" : citySpinner.getSelectedItem().toString();
        String where = destiationSpinner.getSelectedItem() == null ? "" : destiationSpinner.getSelectedItem().toString();
        String who = admSpinner.getSelectedItem() == null ? "" : admSpinner.getSelectedItem().toString();
        String feedBack = text.getText().toString();
        String fio = FIO.getText().toString();
        String senderEm = senderEmail.getText().toString();
        StringBuilder sb = new StringBuilder();
        // Each section is a label, a line break, its value and a blank line; the last section has
        // no trailing break.
        sb.append("Город: <br>").append(city).append("<br><br>");
        sb.append("Куда: <br>").append(where).append("<br><br>");
        sb.append("Кому: <br>").append(who).append("<br><br>");
        sb.append("Содержание: <br>").append(feedBack).append("<br><br>");
        sb.append("От кого: <br>").append(fio).append("<br><br>");
        sb.append("Обратный E-mail: <br>").append(senderEm);
        return sb.toString();
    }

    public void setCallBack(FeedBackCallBack callBack){
        this.callBack = callBack;
    }

    /**
     * Implemented by the host to react to the download; both methods are called on the object
     * given at creation.
     */
    public interface FeedBackCallBack{
        void onDownloadStarted();
        void onDownloadFinish();
    }
}
