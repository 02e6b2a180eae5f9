/*
 * Shows the user's profile screen and manages the profile photo kept in Firebase Storage.
 * onCreateView inflates the layout, calls bindView, builds a single non-clickable "Profilo" tab
 * and fills in the greeting from SharedPrefSettings. It also hides the activity's floating action
 * button, which onDetach shows again. Tapping the photo opens selectImage, which can take a
 * picture, pick one from the gallery or delete the stored one. The camera and gallery results come
 * back through onActivityResult, which hands a bitmap to uploadPhoto to be resized, stored as JPEG
 * at a path keyed by the user's sub, and then displayed.
 */
package it.fenlenex.softhub.fragment.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.adapter.CustomVPDisableSwipe;
import it.fenlenex.softhub.adapter.TabProfileAdapter;
import it.fenlenex.softhub.utility.SharedPrefSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UserProfileFragment extends Fragment implements View.OnClickListener {

    private MainActivity activity;
    private ImageView imgPhoto;
    private ImageView editProfile;
    private TabProfileAdapter adapter;
    private CustomVPDisableSwipe pager;
    private TabLayout tabLayout;
    private TextView nameUser;
    private FloatingActionButton fab;
    private ConstraintLayout fab_layout;

    public UserProfileFragment() {
    }

    public static UserProfileFragment newInstance() {
        return new UserProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_profile, container, false);

        // The host must be a MainActivity, since the cast fails with ClassCastException otherwise;
        // bindView relies on this to reach the theme colors.
        this.activity = (MainActivity) getActivity();
        // bindView must run first, because it assigns pager, tabLayout, nameUser, imgPhoto and the
        // fab views that the lines below use.
        bindView(v);

        adapter = new TabProfileAdapter(getChildFragmentManager(), getContext());
        adapter.addFragment(ProfileVPFragment.newInstance(), "Profilo");
        pager.setAdapter(adapter);

        //Passo il CustomVPDisableSwipe al TabLayout (L'icona di default viene sostituita con una custom)
        tabLayout.setupWithViewPager(pager, true);

        // Clearing the custom view before setting it replaces any view already on the tab with the
        // one built by the adapter for that index.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(null);
            tab.setCustomView(adapter.getTabView(i));
        }

        // The tab strip is the TabLayout's first child; disabling it and making each tab view
        // unclickable means tapping a tab never changes the page.
        LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
        tabStrip.setEnabled(false);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setClickable(false);
        }

        SharedPrefSettings prefs = new SharedPrefSettings(this.activity);
        nameUser.setText(prefs.getSaluto());



        // The floating action button and its layout belong to the activity and stay hidden only
        // while this fragment is attached; onDetach makes them visible again.
        fab.setVisibility(View.GONE);
        fab_layout.setVisibility(View.GONE);

        imgPhoto.setOnClickListener(this);
        GlobalApplication.setProfileImage(imgPhoto);

        return v;
    }

    /**
     * The fab views are looked up in the activity's layout rather than in v, because they are not
     * part of this fragment's view. The header background and the tab indicator share the theme's
     * dark primary color, and the edit icon's background is tinted with the light primary color.
     */
    private void bindView(View v){

        fab = (FloatingActionButton) activity.findViewById(R.id.floatingActionButton);
        fab_layout = (ConstraintLayout) activity.findViewById(R.id.fab_layout);

        View header = v.findViewById(R.id.header);
        int primaryDarkColor  = activity.getThemesManager().getPrimaryColorDark() ;
        header.setBackgroundColor(primaryDarkColor);

        pager = (CustomVPDisableSwipe) v.findViewById(R.id.viewPager_profile);
        tabLayout = (TabLayout) v.findViewById(R.id.tab_layout_profile);
        tabLayout.setSelectedTabIndicatorColor(primaryDarkColor);
        nameUser = (TextView) v.findViewById(R.id.txt_name_user);
        imgPhoto = (ImageView) v.findViewById(R.id.img_user);
        editProfile = (ImageView) v.findViewById(R.id.edit_profile);
        editProfile.getBackground().setColorFilter(activity.getThemesManager().getPrimaryColorLight(), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Undoes the hiding done in onCreateView, so the activity's button reappears when leaving the
     * profile.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        fab.setVisibility(View.VISIBLE);
        fab_layout.setVisibility(View.VISIBLE);
        fab = (FloatingActionButton) activity.findViewById(R.id.floatingActionButton);
        fab_layout = (ConstraintLayout) activity.findViewById(R.id.fab_layout);
    }

    @Override
    public void onClick(View v) {
        // imgPhoto is the only view registered with this listener, so any other id is ignored.
        if (v.getId() == R.id.img_user) {
            selectImage();
        }
    }

    /**
     * Branches are chosen by comparing the tapped label text, so a label changed in options must
     * also be changed in its equals check. Request code 0 (camera) and 1 (gallery) must match the
     * cases in onActivityResult.
     */
    private void selectImage() {
        final CharSequence[] options = {"Scatta Foto", "Scegli dalla Galleria", "Elimina foto profilo"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Scegli la tua foto profilo");
        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Scatta Foto")) {
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(takePicture, 0);

                } else if (options[item].equals("Scegli dalla Galleria")) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/jpeg",
                            "image/png"});
                    startActivityForResult(intent, 1);

                } else if (options[item].equals("Elimina foto profilo")) {

                    FirebaseStorage storage = FirebaseStorage.getInstance();
                    StorageReference storageRef = storage.getReference();

                    // This is the same path uploadPhoto writes to, so deleting it removes the
                    // photo uploaded for this user.
                    StorageReference file = storageRef.child("EMPLOYEE_PROFILE/" + GlobalApplication.getUserDTO().getSub() + ".jpeg");
                    file.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // File deleted successfully
                            Log.d("OK", "onSuccess: deleted file" );
                            // Only after the storage delete succeeds does the view fall back to
                            // the user's placeholder; on failure the old photo stays on screen.
                            imgPhoto.setImageDrawable(GlobalApplication.getPlaceholder(GlobalApplication.getUserDTO()));
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            // Uh-oh, an error occurred!
                            Log.d("OK", "onFailure: did not delete file" );
                        }
                    });

                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored whatever the request code; any other result is dispatched
        // on the code set in selectImage.
        if (resultCode != getActivity().RESULT_CANCELED) {
            switch (requestCode) {
                case 0:
                    if (resultCode == getActivity().RESULT_OK && data != null) {
                        // With no output URI in the capture intent, the camera returns a small
                        // bitmap in the "data" extra, which is uploaded directly.
                        Bitmap selectedImage = (Bitmap) data.getExtras().get("data");

                        uploadPhoto(selectedImage);
                    }
                    break;
                case 1:
                    if (resultCode == getActivity().RESULT_OK && data != null) {
                        Uri selectedImage = data.getData();
                        Bitmap bmp = null;
                        // try-with-resources closes the stream; an IOException is only printed and
                        // leaves bmp null, so the toast branch below handles it.
                        try (InputStream in = getActivity().getContentResolver().openInputStream(selectedImage)) {
                            // A stream that cannot be decoded gives a null bitmap, as does content
                            // that cannot be opened; then nothing is uploaded and the user is told.
                            bmp = BitmapFactory.decodeStream(in);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bmp != null) {
                            uploadPhoto(bmp);
                        } else {
                            Toast.makeText(activity, "Errore durante il salvataggio dei dati.", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The caller's bitmap is kept final so that the success callback can show it before Glide
     * replaces it.
     */
    private void uploadPhoto(final Bitmap originaleImage) {
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReference();
        StorageReference dipRefStoreage = storageRef.child("EMPLOYEE_PROFILE/"+GlobalApplication.getUserDTO().getSub()+".jpeg");

        // Create file metadata including the content type
        StorageMetadata metadata = new StorageMetadata.Builder()
                .setContentType("image/jpeg")
                .build();

        // The aspect ratio is not kept: a 400x300 image becomes 200x200, halving the width and
        // shrinking the height by a third.
        Bitmap scale = Bitmap.createScaledBitmap(originaleImage, 200, 200, true);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG quality; the bytes are captured in byteArrayImage for
        // both the upload and the later display.
        scale.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        final byte[] byteArrayImage = bos.toByteArray();

        // Each upload writes the same per-user path, replacing the previous photo. A failure is
        // only logged and leaves the view unchanged.
        dipRefStoreage.putBytes(byteArrayImage, metadata).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.e("Errore", "Errore " + exception.getMessage());
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot downloadUrl) {

                // The raw bitmap is shown first, and Glide then loads the uploaded bytes with a
                // circle crop into the same view.
                imgPhoto.setImageBitmap(originaleImage);
                // A signature built from the current time gives each load a new cache key, so
                // Glide never serves an earlier cached photo for these bytes.
                Glide.with(GlobalApplication.getAppContext())
                        .load(byteArrayImage)
                        .apply(RequestOptions.circleCropTransform())
                        .signature(new ObjectKey(System.currentTimeMillis() + ""))
                        .into(imgPhoto);
                Log.e("SUCCESS", "SUCCESS");
            }
        });
    }
}
