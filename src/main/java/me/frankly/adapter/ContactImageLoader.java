/*
 * Runs as an AsyncTask for one FindFriendHolder row. The background step delegates to
 * resolveImage, and onPostExecute passes its result to bindResult, which shows either the
 * contact's image or the first letter of their name. The ImageView is held through a
 * WeakReference, so the task does not keep the view from being collected.
 */
package me.frankly.adapter;

import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import me.frankly.model.newmodel.ContactModel;

// Referenced classes of package me.frankly.adapter:
//            FindFriendHolder

class ContactImageLoader extends AsyncTask
{

    private ContactModel contact;
    final FindFriendHolder owner;
    private final WeakReference<ImageView> viewRef;

    public ContactImageLoader(FindFriendHolder findfriendholder, ImageView imageview, ContactModel contactmodel)
    {
        super();
        owner = findfriendholder;
        viewRef = new WeakReference<>(imageview);
        contact = contactmodel;
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return resolveImage((Integer[])aobj);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        bindResult((String)obj);
    }

    protected String resolveImage(Integer... ainteger)
    {
        return null;
    }

    protected void bindResult(String s)
    {
        if (viewRef != null)
        {
            ImageView imageview = viewRef.get();
            // If the view has already been collected, there is nothing to update and the result is
            // dropped.
            if (imageview != null)
            {
                // With an image, the ImageView is made visible (0) and the initials view hidden
                // (8). Otherwise the reverse happens.
                if (contact.getImage() != null)
                {
                    imageview.setVisibility(0);
                    owner.initialsView.setVisibility(8);
                    imageview.setImageURI(contact.getImageUri());
                } else
                {
                    imageview.setVisibility(8);
                    owner.initialsView.setVisibility(0);
                    // A name such as "Maya" shows "M". A null or empty name shows empty text.
                    if (contact.getName() != null && contact.getName().length() > 0)
                    {
                        owner.initialsView.setText(String.valueOf(contact.getName().charAt(0)));
                    } else
                    {
                        owner.initialsView.setText("");
                    }
                }
            }
        }
    }
}
