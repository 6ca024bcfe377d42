package com.garlero.rsorca.lib.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.garlero.image.ImageManager;
import com.garlero.rsorca.lib.R;
import com.garlero.rsorca.lib.db.BlockRecipe;
import com.garlero.rsorca.lib.db.ItemRecipe;
import com.garlero.rsorca.lib.db.RecipeBase;
import com.garlero.rsorca.lib.db.ServiceDB;
import com.garlero.rsorca.lib.utils.OrcaImageManager;

import java.io.FileNotFoundException;

/** Fragment containing the information of an element. */
abstract public class FragmentInfoBase extends SherlockFragment implements ServiceDB.DBListener {

  /**
   * Log tag for every message from this class. It starts as null, and the base class never assigns
   * it.
   */
  public String INFO_TAG = null;
  protected Cursor m_galleryCursor = null;
  protected Gallery m_gallery = null;
  protected ServiceDB.DBBinder m_serviceDB = null;
  protected TextView m_txtvwDescription = null;
  /**
   * -1 means no piece is selected. setupViews draws nothing when it is given this ID.
   */
  protected long m_ID = -1;
  protected LinearLayout m_linlay = null;
  protected ScrollView m_scrollView = null;
  /**
   * Assigned in onAttach. Every grid cell and result click listener calls it.
   */
  private OnSelectedListener m_SelectedListener = null;

  /** Class to ease passing information. */
  public class PieceInfo {
    public int pieceType = 0;
    public long pieceID  = -1;
    /**
     * Instances are stored as view tags, so one click handler can read the type and ID back from
     * whichever view was clicked.
     */
    public PieceInfo(int pieceType, long pieceID) {  
      this.pieceType = pieceType;
      this.pieceID   = pieceID;
    }
  }

  /** Container Activity must implement this interface */
  public interface OnSelectedListener {
    /** Called when a piece is selected
     * @param pieceType The type of piece (Block = 1, Item = 2)
     * @param pieceID   The ID of the piece */
    public void onSelected(int pieceType, long pieceID);
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    Log.d(INFO_TAG, "onAttach");
    // This makes sure that the container activity has implemented
    // the callback interface. If not, it throws an exception
    try {
      // Casting here makes a missing interface fail when the fragment is attached, not on the
      // first click.
      m_SelectedListener = (OnSelectedListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
          + " must implement OnSelectedListener");
    }
  }  

  /**
   * Bound in onStart and unbound in onStop. Until onServiceConnected runs, m_serviceDB is null.
   */
  private final ServiceConnection m_serviceConnection = new ServiceConnection() {
    public void onServiceConnected(ComponentName name, IBinder service) {
      Log.v(INFO_TAG, "onServiceConnected");    
      m_serviceDB = (ServiceDB.DBBinder) service;
      // The listener is registered here as well as in onResume. The connection arrives
      // asynchronously, so onResume can run while m_serviceDB is still null and skip registration.
      m_serviceDB.addDBListener(FragmentInfoBase.this);
      m_serviceDB.openDB();
    }
    public void onServiceDisconnected(ComponentName name) {      
      // Clearing the binder makes the null checks in onResume and onPause skip it.
      m_serviceDB = null;
    }
  };

  public void onDBAsyncQueryUpdate(int ID) { 
    // Not used here 
  }

  public void onDBAsyncQueryFinish(int ID, Cursor cursor) { 
    // Not used here  
  }

  public void onDBClose() {
    // Not used here
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Precondition: m_linlay must be assigned before this runs, because the scroll view is looked
    // up inside it.
    m_scrollView = (ScrollView) m_linlay.findViewById(R.id.scrllvw);
    // Returns whatever the superclass gives back. This method itself only caches the scroll view.
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onStart() {
    super.onStart();
    Intent dbIntent = new Intent(getSherlockActivity(), ServiceDB.class);
    // BIND_AUTO_CREATE starts the service if it is not running. Each start binds once, and onStop
    // balances it.
    getSherlockActivity().bindService(dbIntent, m_serviceConnection, Context.BIND_AUTO_CREATE);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (m_serviceDB != null) {
      // The listener is only registered while the fragment is resumed. onPause removes it again.
      m_serviceDB.addDBListener(this);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (m_serviceDB != null) {
      m_serviceDB.removeDBListener(this);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    Log.d(INFO_TAG, "onStop");
    // Balances the bindService call made in onStart.
    getSherlockActivity().unbindService(m_serviceConnection);
  }

  protected void setupViews(long ID, String that_title) throws FileNotFoundException {
    // An ID of -1 leaves the title and all sections untouched.
    if (-1 != ID) {
      getActivity().setTitle(that_title);
      Resources resources = getResources();
      LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);     
      // Jumps back to the top, so a newly shown piece is not displayed at the previous scroll
      // position.
      m_scrollView.fullScroll(ScrollView.FOCUS_UP);
      // The hooks always run in this order: description, sections 0 to 2, then extra information.
      setupSectionDescription(ID, resources, layoutInflater);
      setupSection0(ID, resources, layoutInflater);
      setupSection1(ID, resources, layoutInflater);
      setupSection2(ID, resources, layoutInflater);
      setupExtraInformation();
    }
  }

  /** A description on the piece.
   * @throws FileNotFoundException */
  protected void setupSectionDescription(long ID, Resources resources, LayoutInflater layoutInflater)
      throws FileNotFoundException {
    // Overwritten in sub classes.
  }

  /** New items or blocks you will get from the piece. 
   * @throws FileNotFoundException */
  protected void setupSection0(long ID, Resources resources, LayoutInflater layoutInflater) 
      throws FileNotFoundException {
    // Overwritten in sub classes.
  }

  /** How do you create the piece with ingredients.
   * @throws FileNotFoundException */
  protected void setupSection1(long ID, Resources resources, LayoutInflater layoutInflater)
      throws FileNotFoundException {
    // Overwritten in sub classes.
  }

  /** What do you do with this piece (recipes).
   * @throws FileNotFoundException */
  protected void setupSection2(long ID, Resources resources, LayoutInflater layoutInflater)
      throws FileNotFoundException {
    // Overwritten in sub classes.
  }

  /** Setup extra information on the details page.
   * Like biomes, mining piece ect. */
  protected void setupExtraInformation() {
    // Overwritten in sub classes.
  }

  /** Apply an result image to a grid.
   * @param yield     The yield drawn on top of the result picture.
   * @param pieceType The piece type (Block = 1, Item = 2)
   * @param pieceID   The ID of the piece
   * @throws FileNotFoundException */
  protected void applyResultPicture(Resources resources, LinearLayout linlay_grid, int yield, int pieceType, long pieceID) 
      throws FileNotFoundException {
    ImageView imgvw_result = (ImageView) linlay_grid.findViewById(R.id.imgvw_result);
    if (imgvw_result != null) {
      String pictureURI = null;
      // 1 means block and 2 means item. Any other type leaves pictureURI null, and that null is
      // passed on to getSafePieceDrawable.
      switch (pieceType) {
      case 1 :
        pictureURI = m_serviceDB.getBlockPictureURI(pieceID);
        break;  
      case 2 :
        pictureURI = m_serviceDB.getItemPictureURI(pieceID);
        break;  
      }
      Drawable pieceDrawable = OrcaImageManager.getSafePieceDrawable(getActivity(), pictureURI, null);
      // Returns null after an OutOfMemoryError. The result image is then set to null.
      Bitmap pieceBmp = applyYieldToBackground(pieceDrawable, yield);
      imgvw_result.setImageBitmap(pieceBmp);

      PieceInfo pieceInfo = new PieceInfo(pieceType, pieceID);
      imgvw_result.setTag(pieceInfo);

      imgvw_result.setOnClickListener(
          new View.OnClickListener() {
            public void onClick(View v) {
              PieceInfo pieceInfo = (PieceInfo) v.getTag();
              m_SelectedListener.onSelected(pieceInfo.pieceType, pieceInfo.pieceID);
            }
          });
    }
  }

  /** Apply an YIELD to background.
   * An result picture is send as a background and the piece result is set on top.
   * @return    The merged picture. */
  protected Bitmap applyYieldToBackground(Drawable background, int yield) {    
    Bitmap bitmap = null;
    try {
      // Create bitmap from the picture Drawable
      bitmap = Bitmap.createBitmap(background.getIntrinsicWidth(), background.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      // From Drawable to Bitmap
      int tileSizeX = bitmap.getWidth();
      int tileSizeY = bitmap.getHeight();
      // The drawable must get bounds before draw, otherwise it renders nothing on the canvas.
      background.setBounds(0, 0, tileSizeX, tileSizeY);
      background.draw(canvas);
      // Creating the YIELD numeric text
      String letterTxt = Integer.toString(yield);
      // The font is loaded from assets again on every call.
      Typeface font = Typeface.createFromAsset( getActivity().getAssets(), "fonts/minecraftfont.ttf" );
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(Color.WHITE);
      // The size is in pixels, so it does not scale with screen density.
      paint.setTextSize(12);
      paint.setTypeface(font);
      Rect bounds = new Rect();
      paint.getTextBounds(letterTxt, 0, letterTxt.length(), bounds);
      // Right-aligns the number. With a 32 px wide tile and text 12 px wide, x = 20.
      float x = tileSizeX - bounds.width();
      // The baseline is raised by the descent, so the lowest text pixel touches the bottom edge.
      // With a 32 px tile and bounds.bottom = 2, y = 30.
      float y = tileSizeY - bounds.bottom;
      canvas.drawText(letterTxt, 0, letterTxt.length(), x, y, paint);
    }
    catch (java.lang.OutOfMemoryError e) {
      // On out-of-memory the image cache is cleared and null is returned instead of a partial
      // bitmap.
      Log.e(INFO_TAG, e.getMessage());
      ImageManager.clearMemory();
      bitmap = null;
    }
    return bitmap;
  }

  /** Create an Workbench grid und fill the content.
   * For this you have to have an RecipeBase object filled.
   * The grid is than part of the give LinearLayout.
   * This method is use where ever an "normal" crafting table is used.
   * @param recipeBase It's where all the information about it, comes from.
   * @param pieceType  The piece type (Block = 1, Item = 2)
   * @throws FileNotFoundException */
  protected void createAndFillWorkbenchGrid(Resources resources, LayoutInflater layoutInflater, LinearLayout linlay_section, 
      RecipeBase recipeBase, int pieceType) throws FileNotFoundException {
    // Adding the grid that hold the pieces
    LinearLayout linlay_grid = (LinearLayout) layoutInflater.inflate(R.layout.workbench_grid, linlay_section, false);
    // The grid is inflated without attaching it, so it gets linlay_section's layout params, and is
    // then added explicitly.
    linlay_section.addView(linlay_grid);

    // Setting all the single pictures on the table
    if (recipeBase.m_pieceType_1 > 0) {
      setPictureInCell(resources, linlay_grid, recipeBase.m_pieceType_1, recipeBase.m_pieceID_1, R.id.imgvw_cell_1);
    }
    if (recipeBase.m_pieceType_2 > 0) {
      setPictureInCell(resources, linlay_grid, recipeBase.m_pieceType_2, recipeBase.m_pieceID_2, R.id.imgvw_cell_2);
    }
    if (recipeBase.m_pieceType_3 > 0) {
      setPictureInCell(resources, linlay_grid, recipeBase.m_pieceType_3, recipeBase.m_pieceID_3, R.id.imgvw_cell_3);
    }

    if (recipeBase.m_pieceType_4 > 0) {
      setPictureInCell(resources, linlay_grid, recipeBase.m_pieceType_4, recipeBase.m_pieceID_4, R.id.imgvw_cell_4);
    }
    if (recipeBase.m_pieceType_5 > 0) {
      setPictureInCell(resources, linlay_grid, recipeBase.m_pieceType_5, recipeBase.m_pieceID_5, R.id.imgvw_cell_5);
    }
    if (recipeBase.m_pieceType_6 > 0) {
      setPictureInCell(resources, linlay_grid, recipeBase.m_pieceType_6, recipeBase.m_pieceID_6, R.id.imgvw_cell_6);
    }

    if (recipeBase.m_pieceType_7 > 0) {
      setPictureInCell(resources, linlay_grid, recipeBase.m_pieceType_7, recipeBase.m_pieceID_7, R.id.imgvw_cell_7);
    }
    if (recipeBase.m_pieceType_8 > 0) {
      setPictureInCell(resources, linlay_grid, recipeBase.m_pieceType_8, recipeBase.m_pieceID_8, R.id.imgvw_cell_8);
    }
    if (recipeBase.m_pieceType_9 > 0) {
      setPictureInCell(resources, linlay_grid, recipeBase.m_pieceType_9, recipeBase.m_pieceID_9, R.id.imgvw_cell_9);
    }

    // Applying the result pieces picture
    applyResultPicture(resources, linlay_grid, recipeBase.m_yield, pieceType, recipeBase.getPieceID());
  }  

  protected boolean createAndFillDescription(Resources resources, LayoutInflater layoutInflater, LinearLayout linlay_section, RecipeBase recipe) {    
    boolean ret = false;
    // A null or empty description adds no view and returns false.
    if ((recipe.m_description != null) && (recipe.m_description.length() > 0)) {
      ret = true;
      TextView txtvwDescription = (TextView) layoutInflater.inflate(R.layout.recipe_description, null);
      txtvwDescription.setText(recipe.m_description);
      linlay_section.addView(txtvwDescription);
    }
    return ret;
  }

  protected void createAndFillNA(Resources resources, LayoutInflater layoutInflater,
      LinearLayout linlay_section) {
    TextView txtvwDescription = (TextView) layoutInflater.inflate(R.layout.recipe_description, null);
    // Placeholder shown where a section has no content.
    txtvwDescription.setText("N/A");
    linlay_section.addView(txtvwDescription);
  }

  /** Create an Smelting grid und fill the content.
   * For this you have to have an RecipeBase object filled.
   * The grid is than part of the give LinearLayout.
   * This method is use where ever and oven is used to create the piece.
   * @param recipe    It's where all the information about it, comes from. 
   * @param pieceType The piece type (Block = 1, Item = 2)   
   * @throws FileNotFoundException */
  protected void createAndFillSmeltingGrid(Resources resources, LayoutInflater layoutInflater, LinearLayout linlay_section, 
      RecipeBase recipe, int pieceType) throws FileNotFoundException {
    // Adding the grid that hold the pieces
    LinearLayout linlay_smelting_grid = (LinearLayout) layoutInflater.inflate(R.layout.smelting_grid, linlay_section, false);
    linlay_section.addView(linlay_smelting_grid);
    // Setting all the single pictures on the table
    if (recipe.m_pieceType_1 > 0) {
      setPictureInCell(resources, linlay_smelting_grid, recipe.m_pieceType_1, recipe.m_pieceID_1, R.id.imgvw_cell_1);
      // Applying the result pieces picture
      applyResultPicture(resources, linlay_smelting_grid, recipe.m_yield, pieceType, recipe.getPieceID());
    }
  }  

  /** Set an icon in an grid cell.
   * 
   * @param linlay_grid The grid with the grid cells
   * @param pieceType   The type of the piece. For what asset type
   * @param pieceID     The ID of the asset.
   * @param cellID      The resource ID of the cell image view
   * @throws FileNotFoundException */
  protected void setPictureInCell(Resources resources, LinearLayout linlay_grid, int pieceType, long pieceID, int cellID) throws FileNotFoundException {
    ImageView imgvw_cell = (ImageView) linlay_grid.findViewById(cellID);
    // Cells missing from the inflated layout are skipped silently.
    if ((pieceType > 0) && (imgvw_cell != null)) {      
      Bitmap pieceBmp = null;
      // Types other than 1 and 2 leave the bitmap null, which clears the cell image.
      switch (pieceType) {
      case 1 :
        String pictureURI = m_serviceDB.getBlockPictureURI(pieceID);
        pieceBmp = OrcaImageManager.getSafePieceBitmap(getActivity(), pictureURI, null);
        break;  
      case 2 :
        pictureURI = m_serviceDB.getItemPictureURI(pieceID);
        pieceBmp = OrcaImageManager.getSafePieceBitmap(getActivity(), pictureURI, null);
        break;  
      }      
      imgvw_cell.setImageBitmap(pieceBmp);

      PieceInfo pieceInfo = new PieceInfo(pieceType, pieceID);
      imgvw_cell.setTag(pieceInfo);
      imgvw_cell.setOnClickListener(
          new View.OnClickListener() {
            public void onClick(View v) {
              PieceInfo pieceInfo = (PieceInfo) v.getTag();
              m_SelectedListener.onSelected(pieceInfo.pieceType, pieceInfo.pieceID);
            }
          });
    }
  }

  /** If the given pieceType and pieceId can be found in item recipes.
   * The method can also check for smelting or crafting recipes.
   * @param smelting If the recipe should be smelting based.
   */
  protected boolean checkItemRecipes(Resources resources, LayoutInflater layoutInflater, LinearLayout linlay, int pieceType, long pieceId, boolean smelting) throws FileNotFoundException {
    boolean ret = false;
    // All item recipes.
    Cursor section1Cursor = m_serviceDB.getAllNMC(new ItemRecipe());
    if ((section1Cursor != null) && (section1Cursor.moveToFirst())) {
      // The column index is looked up once, before the loop.
      int yieldIndex = section1Cursor.getColumnIndex("itr_yield");
      do {
        int yield = section1Cursor.getInt(yieldIndex);
        // Recipes with a yield of 0 or less are skipped entirely.
        if (yield > 0) { // If have an valid YIELD for this.
          boolean doit = false;
          ItemRecipe itemRecipe = new ItemRecipe();
          try {
            // A failed populate is logged, and matching goes on with the object as populate left
            // it.
            itemRecipe.populate(section1Cursor);
          } catch (Exception e) {
            Log.e(INFO_TAG, e.getMessage(), e);
          }
          // If the given pieceType and pieceId can be found this.
          if ((pieceType == itemRecipe.m_pieceType_1) && (pieceId == itemRecipe.m_pieceID_1)) {
            doit = true;
          } else 
            if ((pieceType == itemRecipe.m_pieceType_2) && (pieceId == itemRecipe.m_pieceID_2)) {
              doit = true;
            } else 
              if ((pieceType == itemRecipe.m_pieceType_3) && (pieceId == itemRecipe.m_pieceID_3)) {
                doit = true;
              } else
                if ((pieceType == itemRecipe.m_pieceType_4) && (pieceId == itemRecipe.m_pieceID_4)) {
                  doit = true;
                } else 
                  if ((pieceType == itemRecipe.m_pieceType_5) && (pieceId == itemRecipe.m_pieceID_5)) {
                    doit = true;
                  } else 
                    if ((pieceType == itemRecipe.m_pieceType_6) && (pieceId == itemRecipe.m_pieceID_6)) {
                      doit = true;
                    } else
                      if ((pieceType == itemRecipe.m_pieceType_7) && (pieceId == itemRecipe.m_pieceID_7)) {
                        doit = true;
                      } else 
                        if ((pieceType == itemRecipe.m_pieceType_8) && (pieceId == itemRecipe.m_pieceID_8)) {
                          doit = true;
                        } else 
                          if ((pieceType == itemRecipe.m_pieceType_9) && (pieceId == itemRecipe.m_pieceID_9)) {
                            doit = true;
                          } 
          // To see that we are on the right track.
          if (doit) {
            // Furnace recipes are shown only when smelting is requested, and workbench recipes
            // only when it is not. The result type is 2 because these are item recipes.
            if (itemRecipe.m_usesFurnace && smelting) {
              ret = true;      
              createAndFillDescription(resources, layoutInflater, linlay, itemRecipe);
              createAndFillSmeltingGrid(resources, layoutInflater, linlay, itemRecipe, 2);
            } 
            else
              if (!itemRecipe.m_usesFurnace && (smelting == false)) {
                ret = true;
                createAndFillDescription(resources, layoutInflater, linlay, itemRecipe);
                createAndFillWorkbenchGrid(resources, layoutInflater, linlay, itemRecipe, 2);
              }
          }       
        } // End if for if YIELD is greater null
      } while (section1Cursor.moveToNext());  
      section1Cursor.close();
    }
    // True if at least one matching recipe was appended.
    return ret;
  }

  /** If the given pieceType and pieceId can be found in block recipes.
   * The method can also check for smelting or crafting recipes.
   * @param pieceId  It's the id number of the piece you look for.
   * @param smelting If the recipe should be smelting based.
   */
  protected boolean checkBlockRecipes(Resources resources, LayoutInflater layoutInflater, LinearLayout linlay, int pieceType, long pieceId, boolean smelting) throws FileNotFoundException {
    boolean ret = false;
    // All block recipes.
    Cursor section1Cursor = m_serviceDB.getAllNMC(new BlockRecipe());
    if ((section1Cursor != null) && (section1Cursor.moveToFirst())) {
      int yieldIndex = section1Cursor.getColumnIndex("blr_yield");
      do {
        int yield = section1Cursor.getInt(yieldIndex);
        if (yield > 0) { // If have an valid YIELD for this.
          boolean doit = false;
          BlockRecipe blockRecipe = new BlockRecipe();
          try {
            blockRecipe.populate(section1Cursor);
          } catch (Exception e) {
            Log.e(INFO_TAG, e.getMessage(), e);
          }
          // If the given pieceType and pieceId can be found this.
          if ((pieceType == blockRecipe.m_pieceType_1) && (pieceId == blockRecipe.m_pieceID_1)) {
            doit = true;
          } else
            if ((pieceType == blockRecipe.m_pieceType_2) && (pieceId == blockRecipe.m_pieceID_2)) {
              doit = true;
            } else
              if ((pieceType == blockRecipe.m_pieceType_3) && (pieceId == blockRecipe.m_pieceID_3)) {
                doit = true;
              } else
                if ((pieceType == blockRecipe.m_pieceType_4) && (pieceId == blockRecipe.m_pieceID_4)) {
                  doit = true;
                } else 
                  if ((pieceType == blockRecipe.m_pieceType_5) && (pieceId == blockRecipe.m_pieceID_5)) {
                    doit = true;
                  } else 
                    if ((pieceType == blockRecipe.m_pieceType_6) && (pieceId == blockRecipe.m_pieceID_6)) {
                      doit = true;
                    } else
                      if ((pieceType == blockRecipe.m_pieceType_7) && (pieceId == blockRecipe.m_pieceID_7)) {
                        doit = true;
                      } else
                        if ((pieceType == blockRecipe.m_pieceType_8) && (pieceId == blockRecipe.m_pieceID_8)) {
                          doit = true;
                        } else
                          if ((pieceType == blockRecipe.m_pieceType_9) && (pieceId == blockRecipe.m_pieceID_9)) {
                            doit = true;
                          }
          // To see that we are on the right track.
          if (doit) {
            if (blockRecipe.m_usesFurnace && smelting) {
              ret = true;
              createAndFillDescription(resources, layoutInflater, linlay, blockRecipe);
              // The result type is 1 because these are block recipes.
              createAndFillSmeltingGrid(resources, layoutInflater, linlay, blockRecipe, 1);
            } 
            else
              if (blockRecipe.m_usesFurnace == false && (smelting == false)) {
                ret = true;
                createAndFillDescription(resources, layoutInflater, linlay, blockRecipe);
                createAndFillWorkbenchGrid(resources, layoutInflater, linlay, blockRecipe, 1);
              }
          }  
        } // End if for if YIELD is greater null
      } while (section1Cursor.moveToNext());  
      section1Cursor.close();
    }
    return ret;
  }

  /** Create and fill an standard description 
   * @param textIndex It's the column index for the string (simple text).
   * @param pictureIndex It's the column index for the picture (or icon) location.
   * */
  protected void createAndFillDescriptions(Resources resources, LayoutInflater layoutInflater, LinearLayout linlay_section0,
      Cursor section0Cursor, int textIndex, int pictureIndex) {
    // An empty cursor adds nothing. The cursor is not closed here, and it is left past its last
    // row.
    if (section0Cursor.moveToFirst()) {
      do { // Add the additional entries and descriptions
        LinearLayout linlay_info_section0_item = (LinearLayout) layoutInflater.inflate(R.layout.info_section0_item, null);
        TextView txtvw_section0 = (TextView) linlay_info_section0_item.findViewById(R.id.txtvw_section0);
        // Each row becomes one inflated item, added in cursor order.
        txtvw_section0.setText(section0Cursor.getString(textIndex));

        // Add the picture/icon
        String pictureURL = section0Cursor.getString(pictureIndex);
        // A null or empty picture location leaves the item without an icon.
        if ((pictureURL != null) && (pictureURL.length() > 0)) {
          ImageView imgvw_section0 = (ImageView) linlay_info_section0_item.findViewById(R.id.imgvw_section0);
          try {
            // An image failure is only logged. The row is still added, with its text.
            Bitmap bitmap = OrcaImageManager.getSafePieceBitmap(getActivity(), pictureURL, null);
            imgvw_section0.setImageBitmap(bitmap);
          } catch (Exception e) {
            Log.e(INFO_TAG, e.getMessage(), e);
          }
        }
        // Place it in the section
        linlay_section0.addView(linlay_info_section0_item);
      } while (section0Cursor.moveToNext());
    }
  }

}
