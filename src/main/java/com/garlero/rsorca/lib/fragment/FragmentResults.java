/*
 * Shows which block and item recipes the user's inventory can make, each drawn as a crafting or
 * smelting grid. loadInfo merges a list of InventoryPiece objects into m_piecesMap and then
 * rebuilds the result section through setupViews. setupViews reads all block recipes and then all
 * item recipes from ServiceDB. It tests each recipe's nine slots against the inventory, using
 * per-piece used counters that are reset between recipes, and inflates a grid for each match. The
 * database binder comes from a service bound in onStart and released in onStop, so recipes are
 * only searched while that connection is live. onCreateView must have run before loadInfo, because
 * setupViews looks up its section inside m_linlay.
 */
package com.garlero.rsorca.lib.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.garlero.image.ImageManager;
import com.garlero.rsorca.lib.R;
import com.garlero.rsorca.lib.db.Block;
import com.garlero.rsorca.lib.db.BlockRecipe;
import com.garlero.rsorca.lib.db.ItemRecipe;
import com.garlero.rsorca.lib.db.RecipeBase;
import com.garlero.rsorca.lib.db.ServiceDB;
import com.garlero.rsorca.lib.db.adapter.InventoryPiece;
import com.garlero.rsorca.lib.utils.OrcaImageManager;

import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FragmentResults extends SherlockFragment
{
    public static final String TAG = FragmentResults.class.getSimpleName();
    /**
     * Not final: every constructor call overwrites it with TAG, so after the first instance exists
     * it holds the class's simple name.
     */
    public static String TAG_RESULTS_STATIC = "TAG_RESULTS_STATIC";
    /**
     * Outer key is the piece ID and inner key is the piece type, so one ID can hold a separate
     * entry per type. loadInfo only adds or replaces entries, and nothing in this class removes
     * them.
     */
    protected final Map<Long, Map<Integer, InventoryPiece>> m_piecesMap = new HashMap<Long, Map<Integer, InventoryPiece>>();
    /**
     * Null until onServiceConnected runs and again after the service disconnects; setupViews
     * checks it before any query.
     */
    protected ServiceDB.DBBinder m_serviceDB = null;
    protected LinearLayout m_linlay = null;
    protected ScrollView m_scrollView = null;

    /**
     * The binder is cast to ServiceDB.DBBinder and its database is opened at once, so any later
     * query runs against an open database.
     */
    private ServiceConnection m_serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            Log.v(TAG, "onServiceConnected");
            m_serviceDB = (ServiceDB.DBBinder) service;
            m_serviceDB.openDB();
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            m_serviceDB = null;
        }
    };

    public FragmentResults()
    {
        // Copies the instance's tag into the static field so other code can reach it without an
        // instance.
        TAG_RESULTS_STATIC = TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        m_linlay = (LinearLayout) inflater.inflate(
            R.layout.results_list, container, false);

        m_scrollView = (ScrollView) m_linlay.findViewById(R.id.scrllvw);

        return (m_linlay);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Binding happens on every start and is paired with unbindService in onStop. The
        // connection arrives asynchronously, so a setupViews call before onServiceConnected finds
        // m_serviceDB null and shows the empty message.
        Intent dbIntent = new Intent(getSherlockActivity(), ServiceDB.class);
        getSherlockActivity().bindService(dbIntent, m_serviceConnection,
            Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        Log.d(TAG, "onStop");
        // Unbinding does not call onServiceDisconnected, so m_serviceDB keeps its old binder after
        // this.
        getSherlockActivity().unbindService(m_serviceConnection);
    }

    /**
     * Example: pieces (ID 5, type 1) and (ID 5, type 2) land in one inner map under keys 1 and 2.
     * A later piece with the same ID and type replaces the earlier one rather than adding to its
     * quantity. SQLException reaches the caller, but a FileNotFoundException from setupViews is
     * only logged.
     */
    public void loadInfo(List<InventoryPiece> pieces) throws SQLException
    {
        for (InventoryPiece piece : pieces)
        {
            Map<Integer, InventoryPiece> idMap = m_piecesMap.get(piece.ID);

            if (idMap == null)
            {
                idMap = new HashMap<Integer, InventoryPiece>();
                m_piecesMap.put(piece.ID, idMap);
            }

            idMap.put(piece.type, piece);
        }

        try
        {
            setupViews();
        } catch (FileNotFoundException e)
        {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Makes the cursors and fills the views.
     */
    protected void setupViews() throws FileNotFoundException
    {
        // getResources and getSherlockActivity need the fragment to be attached to an activity.
        Resources resources = getResources();
        SherlockFragmentActivity activity = getSherlockActivity();
        LayoutInflater layoutInflater =
            (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Linear layout where the information will be filled.
        LinearLayout linlay = (LinearLayout) m_linlay.findViewById(R.id.rb_linlay_section0);
        // Clearing first means each call rebuilds the section instead of appending grids to the
        // ones from the last call.
        linlay.removeAllViews();

        // Populating the information and displaying the info.
        if (m_serviceDB != null)
        {
            // Block recipes are matched before item recipes, so block grids come first in the
            // section.
            Cursor recipeCursor = m_serviceDB.getAllNMC(new BlockRecipe());

            if (recipeCursor != null)
            {
                checkBlockRecipes(resources, layoutInflater, linlay, recipeCursor);

                recipeCursor.close();
            }

            recipeCursor = m_serviceDB.getAllNMC(new ItemRecipe());

            if (recipeCursor != null)
            {
                checkItemRecipes(resources, layoutInflater, linlay, recipeCursor);

                recipeCursor.close();
            }
        }

        // No child means no recipe matched or the service was not bound; the empty message is the
        // only fallback.
        if (linlay.getChildCount() == 0)
        {
            TextView txtvw_Empty = new TextView(activity);
            Typeface typeface =
                Typeface.createFromAsset(activity.getAssets(), "fonts/minecraftfont.ttf");
            txtvw_Empty.setTypeface(typeface);
            txtvw_Empty.setText("No results found");
            // The single-argument setTextSize takes scaled pixels, so 40 grows with the user's
            // font-size setting.
            txtvw_Empty.setTextSize(40);
            txtvw_Empty.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            txtvw_Empty.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams linearParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            linlay.addView(txtvw_Empty, linearParams);
            linlay.setBackgroundResource(R.drawable.no_results);
            linlay.setGravity(Gravity.NO_GRAVITY);
        } else
        {
            // This section is reused on every call, so the background and gravity set by the empty
            // branch must be undone here.
            linlay.setBackgroundColor(Color.TRANSPARENT);
            linlay.setGravity(Gravity.CENTER);
        }
    }

    /**
     * A row matches when at least one of its nine slot IDs is not -1 and every slot is found in
     * the inventory. The && chain stops at the first slot that fails. A matching furnace recipe is
     * drawn only if the furnace is owned. Any other matching recipe needs the crafting table,
     * unless slots 1 to 3 are all -1. Example: a recipe using the same piece in three slots, with
     * quantity 2 owned, passes two slots and fails the third, so it is not shown.
     */
    protected void checkBlockRecipes(Resources resources, LayoutInflater layoutInflater,
        LinearLayout linlay, Cursor recipeCursor)
        throws FileNotFoundException
    {
        if ((recipeCursor != null) && (recipeCursor.moveToFirst()))
        {
            boolean hasFurnace = checkIfUserHasFurnace();
            boolean hasCraftingTable = checkIfUserHasCraftingTable();
            // Asking for the furnace and the table uses up neither.
            clearResults();

            do
            {
                BlockRecipe recipe = new BlockRecipe();

                try
                {
                    // If populate throws, the error is logged and the recipe is still tested with
                    // whatever values its fields hold.
                    recipe.populate(recipeCursor);
                } catch (Exception e)
                {
                    Log.e(TAG, e.getMessage(), e);
                    e.printStackTrace();
                }

                if (((recipe.m_pieceID_1 != -1) || (recipe.m_pieceID_2 != -1) || (recipe.m_pieceID_3 != -1) ||
                    (recipe.m_pieceID_4 != -1) || (recipe.m_pieceID_5 != -1) || (recipe.m_pieceID_6 != -1) ||
                    (recipe.m_pieceID_7 != -1) || (recipe.m_pieceID_8 != -1) || (recipe.m_pieceID_9 != -1))
                    && (searchForPieceInInventory(recipe.m_pieceType_1, recipe.m_pieceID_1))
                    && (searchForPieceInInventory(recipe.m_pieceType_2, recipe.m_pieceID_2))
                    && (searchForPieceInInventory(recipe.m_pieceType_3, recipe.m_pieceID_3))
                    && (searchForPieceInInventory(recipe.m_pieceType_4, recipe.m_pieceID_4))
                    && (searchForPieceInInventory(recipe.m_pieceType_5, recipe.m_pieceID_5))
                    && (searchForPieceInInventory(recipe.m_pieceType_6, recipe.m_pieceID_6))
                    && (searchForPieceInInventory(recipe.m_pieceType_7, recipe.m_pieceID_7))
                    && (searchForPieceInInventory(recipe.m_pieceType_8, recipe.m_pieceID_8))
                    && (searchForPieceInInventory(recipe.m_pieceType_9, recipe.m_pieceID_9)))
                {
                    if (recipe.m_usesFurnace)
                    {
                        if (hasFurnace)
                        {
                            createAndFillSmeltingGrid(resources, layoutInflater, linlay, recipe);
                        }
                    } else if (hasCraftingTable ||
                        ((-1 == recipe.m_pieceID_1) && (-1 == recipe.m_pieceID_2) && (-1 == recipe.m_pieceID_3)))
                    {
                        createAndFillWorkbenchGrid(resources, layoutInflater, linlay, recipe);
                    }
                }

                // Resets the counters that this recipe's slot checks raised, so every recipe is
                // measured against the full inventory.
                clearResults();
            }
            while (recipeCursor.moveToNext());
        }
    }

    /**
     * Applies the same matching rules as checkBlockRecipes, but to ItemRecipe rows. The two
     * methods hold separate copies of the rules, so a change to one leaves the other as it was.
     */
    protected void checkItemRecipes(Resources resources, LayoutInflater layoutInflater,
        LinearLayout linlay, Cursor recipeCursor)
        throws FileNotFoundException
    {
        if ((recipeCursor != null) && (recipeCursor.moveToFirst()))
        {
            boolean hasFurnace = checkIfUserHasFurnace();
            boolean hasCraftingTable = checkIfUserHasCraftingTable();
            // Asking for the furnace and the table uses up neither.
            clearResults();

            do
            {
                ItemRecipe recipe =new ItemRecipe();

                try
                {
                    recipe.populate(recipeCursor);
                } catch (Exception e)
                {
                    Log.e(TAG, e.getMessage(), e);
                    e.printStackTrace();
                }

                if (((recipe.m_pieceID_1 != -1) || (recipe.m_pieceID_2 != -1) || (recipe.m_pieceID_3 != -1) ||
                    (recipe.m_pieceID_4 != -1) || (recipe.m_pieceID_5 != -1) || (recipe.m_pieceID_6 != -1) ||
                    (recipe.m_pieceID_7 != -1) || (recipe.m_pieceID_8 != -1) || (recipe.m_pieceID_9 != -1))
                    && (searchForPieceInInventory(recipe.m_pieceType_1, recipe.m_pieceID_1))
                    && (searchForPieceInInventory(recipe.m_pieceType_2, recipe.m_pieceID_2))
                    && (searchForPieceInInventory(recipe.m_pieceType_3, recipe.m_pieceID_3))
                    && (searchForPieceInInventory(recipe.m_pieceType_4, recipe.m_pieceID_4))
                    && (searchForPieceInInventory(recipe.m_pieceType_5, recipe.m_pieceID_5))
                    && (searchForPieceInInventory(recipe.m_pieceType_6, recipe.m_pieceID_6))
                    && (searchForPieceInInventory(recipe.m_pieceType_7, recipe.m_pieceID_7))
                    && (searchForPieceInInventory(recipe.m_pieceType_8, recipe.m_pieceID_8))
                    && (searchForPieceInInventory(recipe.m_pieceType_9, recipe.m_pieceID_9)))
                {
                    if (recipe.m_usesFurnace)
                    {
                        if (hasFurnace)
                        {
                            createAndFillSmeltingGrid(resources, layoutInflater, linlay, recipe);
                        }
                    } else if (hasCraftingTable ||
                        ((-1 == recipe.m_pieceID_1) && (-1 == recipe.m_pieceID_2) && (-1 == recipe.m_pieceID_3)))
                    {
                        createAndFillWorkbenchGrid(resources, layoutInflater, linlay, recipe);
                    }
                }

                clearResults();
            }
            while (recipeCursor.moveToNext());
        }
    }

    /**
     * An ID of -1 marks an empty slot and counts as found without touching any counter. Otherwise
     * the piece must exist under that ID and type with used below quantity, and each success uses
     * up one unit. Example: with quantity 1, the first call raises used from 0 to 1 and returns
     * true; the second sees 1 < 1 fail and returns false.
     */
    private boolean searchForPieceInInventory(int pieceType, long pieceID)
    {
        boolean retVal = true;

        if (-1 != pieceID)
        {
            Map<Integer, InventoryPiece> map = m_piecesMap.get(pieceID);
            retVal = false;

            if (map != null)
            {
                InventoryPiece piece = map.get(pieceType);

                if ((piece != null) && (piece.ID == pieceID) && (piece.type == pieceType) && (piece.used < piece.quantity))
                {
                    piece.used++;
                    retVal = true;
                }
            }
        }

        return retVal;
    }

    /**
     * Type 1 is the block type, the same value applyResultPicture uses for block pictures. Like
     * searchForPieceInInventory, this bumps the furnace's used counter, which callers clear.
     * m_serviceDB is dereferenced without a check, so call this only while bound.
     */
    private boolean checkIfUserHasFurnace()
    {
        // Fixed identifier that looks up the furnace block's row, whose ID is then checked in the
        // inventory.
        UUID furnaceUUID = UUID.fromString("65C7D884-9220-FC7A-F35D-094D2B8E64D0");
        Block furnace = new Block();

        try
        {
            m_serviceDB.get(furnace, furnaceUUID);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // If m_serviceDB.get throws, the error is only printed and the check runs with whatever ID
        // the new Block holds.
        return searchForPieceInInventory(1, furnace.getID());
    }

    /**
     * Same lookup as checkIfUserHasFurnace with another block identifier. It dereferences
     * m_serviceDB without a check, and its only caller path runs inside setupViews' bound check.
     */
    private boolean checkIfUserHasCraftingTable()
    {
        UUID craftingTableUUID = UUID.fromString("65C7D883-E786-89C8-AB2D-837C243F8008");
        Block craftingTable = new Block();

        try
        {
            m_serviceDB.get(craftingTable, craftingTableUUID);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return searchForPieceInInventory(1, craftingTable.getID());
    }

    /**
     * Walks every ID and every type, so all used counters return to zero whichever recipe raised
     * them.
     */
    private void clearResults()
    {
        for (Map<Integer, InventoryPiece> idMap : m_piecesMap.values())
        {
            Collection<InventoryPiece> pieces = idMap.values();

            for (InventoryPiece piece : pieces)
            {
                piece.used = 0;
            }
        }
    }

    /**
     * Type 1 takes its picture from the block table and type 2 from the item table. Any other type
     * leaves the URI null and passes it to getSafePieceDrawable as is. The PieceInfo tag lets code
     * that handles the view recover which piece it shows.
     */
    protected void applyResultPicture(Resources resources, LinearLayout linlay_grid, int yield,
        int pieceType, long pieceID) throws FileNotFoundException
    {
        ImageView imgvw_result = (ImageView) linlay_grid.findViewById(R.id.imgvw_result);

        if (imgvw_result != null)
        {
            String pictureURI = null;

            switch (pieceType)
            {
            case 1:
                pictureURI = m_serviceDB.getBlockPictureURI(pieceID);
                break;

            case 2:
                pictureURI = m_serviceDB.getItemPictureURI(pieceID);
                break;
            }

            Drawable pieceDrawable =
                OrcaImageManager.getSafePieceDrawable(getActivity(), pictureURI, null);
            // The yield is drawn onto a copy of the picture. When that bitmap cannot be made, null
            // is set and the result cell shows no image.
            Bitmap pieceBmp = applyYieldToBackground(pieceDrawable, yield);
            imgvw_result.setImageBitmap(pieceBmp);
            PieceInfo pieceInfo = new PieceInfo(pieceType, pieceID);
            imgvw_result.setTag(pieceInfo);

            imgvw_result.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            });
        }
    }

    /**
     * The bitmap takes the drawable's intrinsic size, the drawable fills it, and the yield is
     * written in white, 12-pixel text at the bottom-right corner.
     */
    protected Bitmap applyYieldToBackground(Drawable background, int yield)
    {
        Bitmap bitmap = null;

        try
        {
            bitmap = Bitmap.createBitmap(background.getIntrinsicWidth(),
                background.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            int tileSizeX = bitmap.getWidth();
            int tileSizeY = bitmap.getHeight();

            // Apply the background.
            background.setBounds(0, 0, tileSizeX, tileSizeY);
            background.draw(canvas);

            String letterTxt = Integer.toString(yield);
            Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/minecraftfont.ttf");
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            paint.setTextSize(12);
            paint.setTypeface(font);
            Rect bounds = new Rect();
            paint.getTextBounds(letterTxt, 0, letterTxt.length(), bounds);
            // Example: on a 32 by 32 tile, text 7 pixels wide with bounds.bottom 0 gives x = 25
            // and y = 32. A positive bounds.bottom raises the baseline so the lower part of the
            // digits stays inside the tile.
            float x = tileSizeX - bounds.width();
            float y = tileSizeY - bounds.bottom;
            canvas.drawText(letterTxt, 0, letterTxt.length(), x, y, paint);
        } catch (OutOfMemoryError e)
        {
            Log.e(TAG, e.getMessage());
            ImageManager.clearMemory();
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * The grid is added to the section before its cells are filled. Slots 1 to 9 map in order to
     * cells imgvw_cell_1 to imgvw_cell_9. A slot is drawn only when its type is positive, so cells
     * for other slots keep the layout's default.
     */
    protected void createAndFillWorkbenchGrid(Resources resources, LayoutInflater layoutInflater,
        LinearLayout linlay_section, RecipeBase recipe) throws FileNotFoundException
    {
        LinearLayout linlay_grid =
            (LinearLayout) layoutInflater.inflate(R.layout.workbench_grid, linlay_section, false);
        linlay_section.addView(linlay_grid);

        if (recipe.m_pieceType_1 > 0)
        {
            setPictureInCell(resources, linlay_grid, recipe.m_pieceType_1, recipe.m_pieceID_1,
                R.id.imgvw_cell_1);
        }

        if (recipe.m_pieceType_2 > 0)
        {
            setPictureInCell(resources, linlay_grid, recipe.m_pieceType_2, recipe.m_pieceID_2,
                R.id.imgvw_cell_2);
        }

        if (recipe.m_pieceType_3 > 0)
        {
            setPictureInCell(resources, linlay_grid, recipe.m_pieceType_3, recipe.m_pieceID_3,
                R.id.imgvw_cell_3);
        }

        if (recipe.m_pieceType_4 > 0)
        {
            setPictureInCell(resources, linlay_grid, recipe.m_pieceType_4, recipe.m_pieceID_4,
                R.id.imgvw_cell_4);
        }

        if (recipe.m_pieceType_5 > 0)
        {
            setPictureInCell(resources, linlay_grid, recipe.m_pieceType_5, recipe.m_pieceID_5,
                R.id.imgvw_cell_5);
        }

        if (recipe.m_pieceType_6 > 0)
        {
            setPictureInCell(resources, linlay_grid, recipe.m_pieceType_6, recipe.m_pieceID_6,
                R.id.imgvw_cell_6);
        }

        if (recipe.m_pieceType_7 > 0)
        {
            setPictureInCell(resources, linlay_grid, recipe.m_pieceType_7, recipe.m_pieceID_7,
                R.id.imgvw_cell_7);
        }

        if (recipe.m_pieceType_8 > 0)
        {
            setPictureInCell(resources, linlay_grid, recipe.m_pieceType_8, recipe.m_pieceID_8,
                R.id.imgvw_cell_8);
        }

        if (recipe.m_pieceType_9 > 0)
        {
            setPictureInCell(resources, linlay_grid, recipe.m_pieceType_9, recipe.m_pieceID_9,
                R.id.imgvw_cell_9);
        }

        // The result cell shows the recipe's own product, with m_yield drawn onto its picture.
        applyResultPicture(resources, linlay_grid, recipe.m_yield, recipe.m_pieceType,
            recipe.getPieceID());
    }

    /**
     * Only slot 1 is read for smelting. The result picture is also set only when slot 1 has a
     * positive type, so otherwise the grid is added with neither cell filled.
     */
    protected void createAndFillSmeltingGrid(Resources resources, LayoutInflater layoutInflater,
        LinearLayout linlay_section, RecipeBase recipe) throws FileNotFoundException
    {
        LinearLayout linlay_smelting_grid =
            (LinearLayout) layoutInflater.inflate(R.layout.smelting_grid, linlay_section, false);
        linlay_section.addView(linlay_smelting_grid);

        if (recipe.m_pieceType_1 > 0)
        {
            setPictureInCell(resources, linlay_smelting_grid, recipe.m_pieceType_1,
                recipe.m_pieceID_1, R.id.imgvw_cell_1);

            applyResultPicture(resources, linlay_smelting_grid, recipe.m_yield, recipe.m_pieceType,
                recipe.getPieceID());
        }
    }

    /**
     * The cell is skipped when the layout has no view with that ID. A positive type other than 1
     * or 2 leaves the bitmap null, which clears the cell's image.
     */
    protected void setPictureInCell(Resources resources, LinearLayout linlay_grid, int pieceType,
        long pieceID, int cellID) throws FileNotFoundException
    {
        ImageView imgvw_cell = (ImageView) linlay_grid.findViewById(cellID);

        if ((pieceType > 0) && (imgvw_cell != null))
        {
            Bitmap pieceBmp = null;

            switch (pieceType)
            {
            case 1:
                {
                    String pictureURI = m_serviceDB.getBlockPictureURI(pieceID);
                    pieceBmp =
                        OrcaImageManager.getSafePieceBitmap(getActivity(), pictureURI,
                            null);
                    break;
                }

            case 2:
                {
                    String pictureURI = m_serviceDB.getItemPictureURI(pieceID);
                    pieceBmp =
                        OrcaImageManager.getSafePieceBitmap(getActivity(), pictureURI,
                            null);
                    break;
                }
            }

            imgvw_cell.setImageBitmap(pieceBmp);
            // Tags the cell with its piece so code reading the view can find out what it shows.
            PieceInfo pieceInfo = new PieceInfo(pieceType, pieceID);
            imgvw_cell.setTag(pieceInfo);

            imgvw_cell.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            });
        }
    }

    /**
     * Adds one inflated row per cursor row, with text from column textIndex and a picture from
     * column pictureIndex. The cursor is neither closed nor moved back afterwards, so the caller
     * owns it. An empty cursor adds nothing.
     */
    protected void createAndFillDescriptions(Resources resources, LayoutInflater layoutInflater,
        LinearLayout linlay_section0, Cursor section0Cursor, int textIndex, int pictureIndex)
    {
        if (section0Cursor.moveToFirst())
        {
            do
            {
                // Inflating with a null parent means the row layout's own layout_ attributes are
                // not applied, so addView gives it the section's default layout parameters.
                LinearLayout linlay_info_section0_item =
                    (LinearLayout) layoutInflater.inflate(
                        R.layout.info_section0_item, null);

                TextView txtvw_section0 =
                    (TextView) linlay_info_section0_item.findViewById(R.id.txtvw_section0);
                txtvw_section0.setText(section0Cursor.getString(textIndex));

                String pictureURL = section0Cursor.getString(pictureIndex);

                // Rows with a null or empty picture value keep the layout's image. A picture that
                // fails to load is logged, and its row is still added.
                if ((pictureURL != null) && (pictureURL.length() > 0))
                {
                    ImageView imgvw_section0 =
                        (ImageView) linlay_info_section0_item.findViewById(R.id.imgvw_section0);

                    try
                    {
                        Bitmap bitmap = OrcaImageManager.getSafePieceBitmap(getActivity(), pictureURL,
                            null);

                        imgvw_section0.setImageBitmap(bitmap);
                    } catch (Exception e)
                    {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }

                linlay_section0.addView(linlay_info_section0_item);
            }
            while (section0Cursor.moveToNext());
        }
    }

    /**
     * Stored as the tag of each grid cell and result image, pairing the piece type (1 block, 2
     * item) with its ID. As a non-static inner class, each instance also holds a reference to its
     * fragment.
     */
    public class PieceInfo
    {
        public int pieceType = 0;
        /**
         * Starts at -1, the value the recipe slots use for "no piece", until the constructor
         * overwrites it.
         */
        public long pieceID = -1;

        public PieceInfo(int type, long id)
        {
            pieceType = type;
            pieceID = id;
        }
    }
}
