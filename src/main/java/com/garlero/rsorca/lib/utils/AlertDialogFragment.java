package com.garlero.rsorca.lib.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.garlero.rsorca.lib.R;

/**
 * Dialog listing a string-array resource as tappable items. The arguments hold resource ids under
 * ITEMS and TITLE.
 */
public class AlertDialogFragment extends DialogFragment
{
   public static final String ITEMS = "items";
   public static final String TITLE = "title";            
   
   /**
    * Kept only in this field and not in the arguments bundle; the retained instance keeps it
    * across a rotation.
    */
   DialogInterface.OnClickListener m_listener = null;
   
   public static AlertDialogFragment newInstance(DialogInterface.OnClickListener listener, Bundle args)
   {
      AlertDialogFragment frag = new AlertDialogFragment();
      frag.setArguments(args);
      frag.setListener(listener);
      
      return frag;
   }
   
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // Retained, so the listener survives a rotation; the lists that show this are retained too.
      setRetainInstance(true);
   }
   
   @Override
   public void onDestroyView()
   {
      // A retained dialog would otherwise be dismissed for good when its old view goes.
      if (getDialog() != null && getRetainInstance())
         getDialog().setDismissMessage(null);
      super.onDestroyView();
   }
   
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState)
   {
      return createDialog();
   }
   
   public void setListener(DialogInterface.OnClickListener listener)
   {
      m_listener = listener;
   }
   
   private Dialog createDialog() throws Resources.NotFoundException
   {
      Bundle args = getArguments();
      // A missing ITEMS key reads as 0, and getTextArray then throws Resources.NotFoundException.
      int itemsID  = args.getInt(ITEMS);
      CharSequence[] items = getResources().getTextArray(itemsID);
      
      int title = args.getInt(TITLE);
      
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      // A null Cancel listener means Cancel just dismisses the dialog.
      builder.setCancelable(true)
         .setNegativeButton(android.R.string.cancel, null)               
         .setTitle(title)
         .setIcon(R.drawable.icon)
         .setItems(items, m_listener);
      
      return builder.create();
   }
}
