/*
 * Shows the comment thread for one case and lets the user post a new comment addressed to chosen
 * users. On open and on refresh it fetches the case's comments into the list view. The user list
 * is only fetched from inside a handled comment response, after the inputs are cleared, so the two
 * loads run in that order. Users fill two parallel lists of ids and names that the picker dialog
 * reads by the same index. The ticked ids are joined into one comma-separated string sent with the
 * comment, and a save answered with code "1" reloads the thread.
 */
package com.belderel.backgroundverification.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.belderel.backgroundverification.Adapters.ChatAdapter;
import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.CometListResponse;
import com.belderel.backgroundverification.Response.SaveComentResponse;
import com.belderel.backgroundverification.Response.UserListResponse;
import com.belderel.backgroundverification.Util.APIClient;
import com.belderel.backgroundverification.Util.APIInterface;
import com.belderel.backgroundverification.Util.DateSingleton;
import com.belderel.backgroundverification.Util.Progress;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShowCommentsActivity extends AppCompatActivity
{
    /**
     * Used here only for the online check and for showing message dialogs.
     */
    DateSingleton network=new DateSingleton();
    Context context;
    EditText edt_Comet,edt_Users;
    Button btn_Submit;
    ImageView img_Refresh,img_Back;
    ListView rv_ChatList;
    APIInterface apiInterface;
    Progress pDialog;
    ChatAdapter cAdapter;
    /**
     * Replaced in full on each handled comment response, then handed to a new adapter.
     */
    List<CometListResponse.CommetList> arr_Messages=new ArrayList<>();
    /**
     * Parallel to arr_UsersName: entry i of each describes the same user, and the picker relies on
     * this to map a ticked row to its id.
     */
    List<String>arr_UsersId=new ArrayList<>();
    List<String>arr_UsersName=new ArrayList<>();
    String str_caseId,str_uId,str_uName;
    /**
     * Ids ticked in the picker. Submit refuses to send while this is empty.
     */
    List<String> arr_selectedIds = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens, even though it has text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.comments);
        context=ShowCommentsActivity.this;
        edt_Comet=findViewById(R.id.edt_comet);
        edt_Users=findViewById(R.id.edt_users);
        btn_Submit=findViewById(R.id.btn_submit);
        img_Back=findViewById(R.id.img_back);
        img_Refresh=findViewById(R.id.img_refresh);
        rv_ChatList=findViewById(R.id.rv_chatList);
        apiInterface=APIClient.getClient().create(APIInterface.class);
        pDialog = new Progress(context);
        // The progress dialog cannot be dismissed by the user, so every request callback below
        // dismisses it itself.
        pDialog.setCancelable(false);
        // Gives the progress dialog's window a transparent background.
        pDialog. getWindow().setBackgroundDrawable(new ColorDrawable(Color. TRANSPARENT));
        try
        {
            // getStringExtra returns null for a missing extra rather than throwing, so an absent
            // case id is passed on as null to the requests.
            str_caseId=getIntent().getStringExtra("caseId");
            str_uId=getIntent().getStringExtra("uId");
            str_uName=getIntent().getStringExtra("userName");
            Log.e("ShowComments","str_caseId: "+str_caseId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The first load runs only when online. Otherwise the lists stay empty until a refresh
        // succeeds.
        if (network.isOnline(context))
        {
            pDialog.show();
            getComents(str_caseId);
        } else
        {
            network.dialogNotification(context, getResources().getString(R.string.nonet));
        }
        img_Back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Tapping the users field opens the picker instead of typing into it.
        edt_Users.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showAlert();
            }
        });

        img_Refresh.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Refresh repeats the opening load, which also clears the inputs and the chosen
                // ids once comments arrive.
                if (network.isOnline(context))
                {
                    pDialog.show();
                    getComents(str_caseId);
                } else
                {
                    network.dialogNotification(context, getResources().getString(R.string.nonet));
                }
            }
        });
        btn_Submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checks run in order: an empty comment is flagged on the field first, and the
                // user selection is checked only after that.
                if(edt_Comet.getText().toString().isEmpty())
                {
                    edt_Comet.setError("Enter commnet");
                }else if(arr_selectedIds.size()<=0)
                {
                    network.dialogNotification(context,"Select User");
                }else
                {
                    Log.e("TAG","Selected Users:=  : "+arr_selectedIds.toString().replace("[", "").replace("]", "")+"\n" +
                            "str_uId:-  "+str_uId+"\n" +
                            "str_caseId:-  "+str_caseId+"\n" +
                            "value:- "+edt_Comet.getText().toString());
                    if (network.isOnline(context))
                    {
                        pDialog.show();
                        // The ids are joined by List.toString with the brackets removed, so ids
                        // "3" and "7" become "[3, 7]" and then "3, 7", with a comma and a space
                        // between them.
                        saveCommet(str_uId,str_caseId,edt_Comet.getText().toString(),arr_selectedIds.toString().replace("[", "").replace("]", ""));
                    } else
                    {
                        network.dialogNotification(context,"No internate");
                    }
                }
            }
        });
    }
    private void showAlert()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("User List");
        // The dialog opens with every box unchecked because it is given a null checked array, so
        // the ids are reset to match. Cancel drops the ids ticked since and empties the names
        // shown, so the two stay matched.
        arr_selectedIds.clear();

        // Lives only for this dialog. It supplies the names shown in the users field when OK is
        // pressed.
        final List<String> arr_selectedNames = new ArrayList<>();
        // add a checkbox list

        String[] userNames = new String[arr_UsersName.size()];
        // setMultiChoiceItems needs an array, so the names are copied out of the list. An empty
        // user list gives a dialog with no rows.
        for (int i = 0; i < arr_UsersName.size(); i++)
        {
            userNames[i] = arr_UsersName.get(i);
        }
        builder.setMultiChoiceItems(userNames, null,
                new DialogInterface.OnMultiChoiceClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked)
                    {
                        // which is the row index, so the id and the name are both taken at that
                        // index from the parallel lists.
                        if (isChecked)
                        {
                            // If the user checked the item, add it to the selected items
                            arr_selectedIds.add(arr_UsersId.get(which));
                            arr_selectedNames.add(arr_UsersName.get(which));
                        } else
                        {
                            // Else, if the item is already in the array, remove it
                            arr_selectedIds.remove(arr_UsersId.get(which));
                            // remove(Object) drops the first equal entry by value, not by
                            // position.
                            arr_selectedNames.remove(arr_UsersName.get(which));
                        }
                        Log.e("TAG", "SelectedId: " + arr_UsersId.get(which) + "\nNames:-  " + arr_UsersName.get(which));
                    }
                });

        // add OK and Cancel buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // user clicked OK
                dialog.dismiss();
                LinkedHashSet<String> uniqueValues = new LinkedHashSet<>(arr_selectedNames);
                // The field shows the names joined the same way the ids are sent, for example "A,
                // B" for two ticked rows. The ids themselves are kept in arr_selectedIds.
                edt_Users.setText(arr_selectedNames.toString().replace("[", "").replace("]",""));
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // user clicked Cancel
                arr_selectedIds.clear();
                // The names list is left alone because a fresh one is built each time the dialog
                // opens.
                edt_Users.setText("");
                dialog.dismiss();
            }
        });
        // Create the alert dialog
        AlertDialog dialog = builder.create();
        // Show the dialog
        dialog.show();
    }
    /**
     * Sends the case id and replaces the message list with the server's thread. A handled response
     * then chains into getUsers when online.
     */
    private void getComents(String case_id)
    {

        apiInterface.getMesages(case_id).enqueue(new Callback<CometListResponse>() {
            @Override
            public void onResponse(Call<CometListResponse> call, Response<CometListResponse> response)
            {
                try
                {
                    // Dismissed first so the progress dialog closes even if reading the body below
                    // throws.
                    pDialog.dismiss();
                    arr_Messages.clear();
                    // Any exception while reading the body is caught below, which also skips the
                    // input reset and the user list load that follow.
                    if (response.body().getCommentRes().length>0)
                    {
                        for (int i=0;i<response.body().getCommentRes().length;i++)
                        {
                            arr_Messages.add(response.body().getCommentRes()[i]);
                        }

                        // A new adapter is built on every load with the current user's name from
                        // the intent. With an empty thread the previous adapter stays on the list
                        // view.
                        cAdapter=new ChatAdapter(ShowCommentsActivity.this,R.layout.left_chat_bubble,arr_Messages,str_uName);
                        rv_ChatList.setAdapter(cAdapter);
                        cAdapter.notifyDataSetChanged();
                    }else
                    {
                        network.dialogNotification(context,"No comment data");
                    }

                    // Both inputs and the chosen ids are cleared on every load, including the
                    // reload after a successful save.
                    edt_Comet.setText("");
                    edt_Users.setText("");
                    arr_selectedIds.clear();
                    // The progress dialog shown here stays up until getUsers gets a response or
                    // fails.
                    if (network.isOnline(context))
                    {
                        pDialog.show();
                        getUsers();
                    } else
                    {
                        network.dialogNotification(context, getResources().getString(R.string.nonet));
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CometListResponse> call, Throwable t) {
                // A failed load leaves the old messages and the inputs as they were, and the user
                // list is not fetched.
                pDialog.dismiss();
                call.cancel();
            }
        });


    }
    private void getUsers()
    {
        apiInterface.getUsers().enqueue(new Callback<UserListResponse>() {
            @Override
            public void onResponse(Call<UserListResponse> call, Response<UserListResponse> response)
            {
                pDialog.dismiss();
                // Both lists are cleared together before parsing, so they keep the same length and
                // order and stay matched by index.
                arr_UsersId.clear();arr_UsersName.clear();
                try
                {
                    if (response.body().getUserlist().length>0)
                    {
                        for (int i=0;i<response.body().getUserlist().length;i++)
                        {
                            // The id sent for a user comes from getDesiId, and the name shown in
                            // the picker comes from getDesignation of the same entry.
                            arr_UsersId.add(response.body().getUserlist()[i].getDesiId());
                            arr_UsersName.add(response.body().getUserlist()[i].getDesignation());
                        }

                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<UserListResponse> call, Throwable t) {
                // On failure the user lists keep their previous contents, so the picker still
                // offers the users from the last successful load.
                pDialog.dismiss();
                call.cancel();
            }
        });
    }
    /**
     * The last parameter holds the already-joined id string.
     */
    private void saveCommet(String user_id, final String case_id, String message, String str_selectedIds)
    {
        // Both the caller and this method need the caller to have shown the progress dialog first,
        // since each callback dismisses it.
        apiInterface.saveComent(user_id,case_id,message,str_selectedIds).enqueue(new Callback<SaveComentResponse>()
        {
            @Override
            public void onResponse(Call<SaveComentResponse> call, Response<SaveComentResponse> response)
            {
                pDialog.dismiss();
                try
                {
                    // A response code of "1" is taken as saved. The thread is then reloaded, which
                    // also refreshes the user list. Otherwise the typed comment stays.
                    if(response.body().getResponseCode().equals("1"))
                    {
                        edt_Comet.setText("");
                        if (network.isOnline(context))
                        {
                            pDialog.show();
                            // The case id given to this call is used for the reload, not the
                            // field.
                            getComents(case_id);
                        } else
                        {
                            network.dialogNotification(context, getResources().getString(R.string.nonet));
                        }
                    }else
                    {
                        // Any other code shows the server's message and leaves the comment, the
                        // chosen ids and the users field unchanged.
                        network.dialogNotification(context, response.body().getResponseMsg());
                    }

                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<SaveComentResponse> call, Throwable t) {
                // A failed save only closes the progress dialog and shows no message.
                pDialog.dismiss();
            }
        });
    }
    @Override
    public void onBackPressed()
    {
        // finish() is called after the default back handling, so the activity is closed even if
        // the default handling does not close it.
        super.onBackPressed();
        finish();
    }
}
