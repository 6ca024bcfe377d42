/*
 * Shows the details of one block: a gallery of related blocks, three sections of recipes and
 * descriptions, and a list of block properties. loadInfo saves the ID and returns early while
 * m_serviceDB is null, and onDBOpen replays it later. Otherwise it loads the block through the
 * per-ID cache, swaps the gallery cursor, selects the matching gallery item and rebuilds the
 * views. Choosing a gallery item takes the same load-then-setupViews path. The overridden setup
 * hooks all read m_block, so loadBlock must run before each setupViews call.
 */
package com.garlero.rsorca.lib.fragment;

import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlero.db.NoUUIDException;
import com.garlero.rsorca.lib.R;
import com.garlero.rsorca.lib.db.Block;
import com.garlero.rsorca.lib.db.BlockRecipe;
import com.garlero.rsorca.lib.db.BlockType;
import com.garlero.rsorca.lib.db.ServiceDB;
import com.garlero.rsorca.lib.db.adapter.BlockGalleryAdapter;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class FragmentInfoBlock extends FragmentInfoBase
{
	public		final 	static 	String 					INFO_TAG_STATIC = "INFO_TAG_BLOCK";
	
	private 	final 	String 					TAG 			= this.getClass().getSimpleName() ;
	/**
	 * Each block is read from the database at most once for this fragment's lifetime; later
	 * lookups of the same ID return the same Block object.
	 */
	private 			final 			Map<Long, Block> 	m_blockCache 	= new HashMap<Long, Block>();
	 						/**
	 						 * Built on the first non-null gallery cursor and handed to the gallery
	 						 * once; later loads only swap its cursor.
	 						 */
	 						BlockGalleryAdapter 				m_blockGalleryAdapter = null;
	/**
	 * The block now shown; set only by loadBlock and read by every setup method.
	 */
	private 			Block 							m_block 		= null;
	
	public FragmentInfoBlock()
    {
		INFO_TAG = INFO_TAG_STATIC;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LinearLayout linlay = (LinearLayout)inflater.inflate(R.layout.info_block, container, false);
		m_linlay 				= linlay;
		m_txtvwDescription 	= (TextView)linlay.findViewById(R.id.ib_txtvw_description);
		
		Gallery gallery = (Gallery)linlay.findViewById(R.id.ib_gallery);
		m_gallery = gallery;
		// Fires the selection callback only once a fling stops, so blocks skipped over are not
		// loaded and the views are not rebuilt for each one.
		gallery.setCallbackDuringFling(false);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View v, int position, long ID)
			{
				// The gallery row ID is the block ID, so the chosen block becomes m_block before
				// setupViews reads it.
				loadBlock(ID);
				
				try { setupViews(ID, m_block.m_name); } catch (FileNotFoundException e) { Log.e( TAG, e.getMessage(), e ); } 
			}

			public void onNothingSelected(AdapterView<?> parent) {}
		});

		super.onCreateView(inflater, container, savedInstanceState);
		
		return linlay;
	}

	/**
	 * Before the database is open, the ID is only stored for onDBOpen; once it is open, m_ID is
	 * reset to -1 so that onDBOpen does not load the block a second time.
	 */
	public void loadInfo(long ID) throws SQLException {
		
		if ( m_serviceDB == null ) {
			m_ID = ID;
			return;
		} 
		
		m_ID = -1;

		loadBlock(ID);
		
		FragmentActivity activity = getActivity();
		if (activity != null)
		{
			if ( m_galleryCursor != null )
			{
				// The activity stops managing the old cursor before it is closed, so the activity
				// never requeries or closes a cursor that is already closed.
				activity.stopManagingCursor( m_galleryCursor );
				m_galleryCursor.close();
				m_galleryCursor = null;
			}

	   		long subTypeID = m_block.getSubTypeID();
	   		
	   		// A block with no subtype gets its gallery from getNMC; otherwise the gallery lists
	   		// the blocks of its subtype. If getNMC throws, the cursor stays null.
	   		if ( ServiceDB.ID_NOT_DEFINED == subTypeID ) {
	   			try {
	   				m_galleryCursor = m_serviceDB.getNMC(m_block, ID);
	   			} catch (NoUUIDException e) {
	   				Log.e( TAG, e.getMessage(), e );
	   			}
	   		} else {
	   			m_galleryCursor = m_serviceDB.getGalleryInfoForBlockSubTypeNMC( subTypeID );
	   		}

	   		if ( m_galleryCursor != null )
			{	
				activity.startManagingCursor( m_galleryCursor );
				
				if ( m_blockGalleryAdapter != null )
				{
					m_blockGalleryAdapter.changeCursor( m_galleryCursor );
				}
				else
				{
					String from [] = {
							"blo_name",
						"blo_pictureURI"
					};
					// Matched to the columns by position: blo_name fills R.id.text and
					// blo_pictureURI fills R.id.image.
					int to [] = {R.id.text, R.id.image};
					
					m_blockGalleryAdapter = new BlockGalleryAdapter(
						activity,
						R.layout.gallery_item,
						m_galleryCursor,
						from,
						to );
					
					m_gallery.setAdapter(m_blockGalleryAdapter);
				}					
			}
			else if ( m_blockGalleryAdapter != null )
			{
				// A failed lookup leaves an empty gallery, not the closed cursor.
				m_blockGalleryAdapter.changeCursor( null );
			}
	   		
			// Select the gallery item matching the loaded block
			if ( m_blockGalleryAdapter != null )
			{
				// Scans from the last item down and stops at the first match; for example, with 5
				// items and the block at index 2, it selects index 2. With no match, the selection
				// is left as it was.
				for(int i = m_blockGalleryAdapter.getCount() - 1; i >= 0; i--)
				{
					long roundID = m_blockGalleryAdapter.getItemId(i);
					if ( roundID == ID ) {
						m_gallery.setSelection(i, true);
						break;
					}
				}
			}
			
			try { setupViews(ID, m_block.m_name); } catch (FileNotFoundException e) { Log.e( TAG, e.getMessage(), e ); } 
		
		}
	}
	
	@Override
	protected void setupSectionDescription(long ID, Resources resources, LayoutInflater layoutInflater) throws FileNotFoundException {
		m_txtvwDescription.setText( m_block.m_description );
	}
	
	@Override
	protected void setupSection0(long ID, Resources resources, LayoutInflater layoutInflater) throws FileNotFoundException
	{
		// Set when any recipe or section-0 description is added; if it stays false, N/A is shown
		// at the end.
		boolean recipeShown = false;
		
		LinearLayout linlay_section0 = (LinearLayout)m_linlay.findViewById(R.id.ib_linlay_section0);
		linlay_section0.removeAllViews();
		
		Cursor section0Cursor = m_serviceDB.getAllBlockRecipesNMC( ID );
		try {
			// moveToFirst returns false on an empty cursor, so the loop body never runs for a
			// block without recipes.
			if ( section0Cursor != null && section0Cursor.moveToFirst() ) {
				do
				{
					BlockRecipe blockRecipe = new BlockRecipe();
					// A row that fails to populate is logged and then still goes through the yield
					// check below.
					try { blockRecipe.populate( section0Cursor ); } catch (Exception e1) { Log.e( TAG, e1.getMessage(), e1 ); }

					int yield = blockRecipe.m_yield;
					// Recipes whose yield is zero or negative are skipped and do not count as
					// shown.
					if (yield > 0)
					{
						recipeShown = true;

						createAndFillDescription( resources, layoutInflater, linlay_section0, blockRecipe );

						if ( blockRecipe.m_usesFurnace == true ) {
							// Furnace recipes are drawn as a smelting grid, all others as a
							// workbench grid.
							createAndFillSmeltingGrid( resources, layoutInflater, linlay_section0, blockRecipe, 1 );
						} else {
							createAndFillWorkbenchGrid( resources, layoutInflater, linlay_section0, blockRecipe, 1 );
						}
					}
				} while ( section0Cursor.moveToNext() );
			}
		} finally {
			// The finally block closes the cursor even if drawing a recipe throws.
			if ( section0Cursor != null ) {
				section0Cursor.close();
			}
		}
		
		// Section 0 descriptions are added after the recipes, and a single row is enough to
		// suppress N/A.
		section0Cursor = m_serviceDB.getAllBlockDescriptionsForSectionNMC(ID, 0L);		
		if (section0Cursor != null) {
			if ( section0Cursor.moveToFirst() )	{
				recipeShown = true;

				int iText 	= section0Cursor.getColumnIndex( "bld_text" );
				int iPic 	= section0Cursor.getColumnIndex( "bld_pictureURI" );
							
				createAndFillDescriptions( resources, layoutInflater, linlay_section0, section0Cursor, iText, iPic );
			}
			section0Cursor.close();
		}
			
		if ( recipeShown == false ) {
			createAndFillNA( resources, layoutInflater, linlay_section0 );
		}	
	}
	
	@Override
	protected void setupSection1(long ID, Resources resources, LayoutInflater layoutInflater) throws FileNotFoundException
	{
		LinearLayout linlay_section1 = (LinearLayout)m_linlay.findViewById(R.id.ib_linlay_section1);
		linlay_section1.removeAllViews();
		
		// A recipe of either kind or a description keeps N/A from being shown.
		boolean recipeShown = checkItemRecipes( resources, layoutInflater, linlay_section1, 1, ID, false );
		recipeShown |= checkBlockRecipes( resources, layoutInflater, linlay_section1, 1, ID, false );

		// Description
		Cursor section1Cursor = m_serviceDB.getAllBlockDescriptionsForSectionNMC(ID, 1L);
		try
		{
			// Descriptions are drawn whether or not a recipe was drawn; N/A is shown only when
			// there is neither.
			if ( section1Cursor != null && section1Cursor.moveToFirst() )
			{
				int iText = section1Cursor.getColumnIndex("bld_text");
				int iPic  = section1Cursor.getColumnIndex("bld_pictureURI");
				
				createAndFillDescriptions( resources, layoutInflater, linlay_section1, section1Cursor, iText, iPic );
			}
			else if ( recipeShown == false )
			{
				createAndFillNA( resources, layoutInflater, linlay_section1 );
			}
		}
		finally
		{
			if (section1Cursor != null) { section1Cursor.close(); }
		}
	}
	
	@Override
	protected void setupSection2(long ID, Resources resources, LayoutInflater layoutInflater) throws FileNotFoundException
	{
		LinearLayout linlay_section2 = (LinearLayout)m_linlay.findViewById(R.id.ib_linlay_section2);
		linlay_section2.removeAllViews();
		
		// Same steps as section 1 except that the last argument to both recipe checks is true.
		boolean recipeShown = checkItemRecipes( resources, layoutInflater, linlay_section2, 1, ID, true );
		recipeShown |= checkBlockRecipes( resources, layoutInflater, linlay_section2, 1, ID, true );		

		// Description
		Cursor section2Cursor = m_serviceDB.getAllBlockDescriptionsForSectionNMC(ID, 2L);
		try
		{
			// As in section 1, N/A is shown only when there is no description row and neither
			// recipe check drew anything.
			if ( section2Cursor != null && section2Cursor.moveToFirst() )
			{
				int iText = section2Cursor.getColumnIndex( "bld_text" );
				int iPic  = section2Cursor.getColumnIndex( "bld_pictureURI" );
				
				createAndFillDescriptions( resources, layoutInflater, linlay_section2, section2Cursor, iText, iPic );
			}
			else if ( recipeShown == false )
			{
				createAndFillNA( resources, layoutInflater, linlay_section2 );
			}
		}
		finally
		{
			if (section2Cursor != null) { section2Cursor.close(); }
		}
	}
	
	@Override
	protected void setupExtraInformation()
	{
		LinearLayout linlay = m_linlay;
		
		TextView txtvwDecimalValue = (TextView)linlay.findViewById(R.id.ib_txtvw_decimalValue);
		// Each property is shown as a fixed English label followed by the block's field value.
		txtvwDecimalValue.setText( "Decimal value : " + m_block.m_decimalValue );
		
		TextView txtvwHexadecimalValue = (TextView)linlay.findViewById(R.id.ib_txtvw_hexadecimalValue);
		txtvwHexadecimalValue.setText( "Hexadecimal value : " + m_block.m_hexadecimalValue );
		
		// Type
		BlockType blockType = new BlockType();
		// If the type lookup fails, the error is logged and blockType keeps whatever m_name a new
		// BlockType has.
		try { m_serviceDB.get(blockType, m_block.getTypeID() ); } catch (Exception e) { Log.e( TAG, e.getMessage(), e ); }
		
		TextView txtvwType = (TextView)linlay.findViewById(R.id.ib_txtvw_type);
		txtvwType.setText( "Type : " + blockType.m_name );
		
		// Requirements / physics
		TextView txtvwRequirements = (TextView)linlay.findViewById(R.id.ib_txtvw_requirements);
		txtvwRequirements.setText( "Requirements : " + m_block.m_requirements );
		
		TextView txtvwPhysics = (TextView)linlay.findViewById(R.id.ib_txtvw_physics);
		txtvwPhysics.setText( "Physics : " + m_block.m_physics );
		
		// Transparency / Luminance / Blast resistance / stackable
		TextView txtvwTransparency = (TextView)linlay.findViewById(R.id.ib_txtvw_transparency);
		txtvwTransparency.setText( "Transparency : " + m_block.m_transparency );
		
		TextView txtvwLuminance = (TextView)linlay.findViewById(R.id.ib_txtvw_luminance);
		txtvwLuminance.setText( "Luminance : " + m_block.m_luminance );
		
		TextView txtvwBlastResistance = (TextView)linlay.findViewById(R.id.ib_txtvw_blastResistance);
		txtvwBlastResistance.setText( "Blast resistance : " + m_block.m_blastResistance );
		
		TextView txtvwStackable = (TextView)linlay.findViewById(R.id.ib_txtvw_Stackable);
		txtvwStackable.setText( "Stackable : " + m_block.m_stackable );
	}
	
	private void loadBlock(long ID)
	{
		m_block = m_blockCache.get( ID );
		// A cache miss creates the Block and fills it from the database.
		if ( m_block == null )
		{
			m_block = new Block();
			// A failed read is only logged, and the partly filled Block is still cached, so that
			// ID is not read again while this fragment lives.
			try { m_serviceDB.get( m_block, ID ); } catch (Exception e) { Log.e( TAG, e.getMessage(), e ); }
			m_blockCache.put( ID, m_block );
		}
	}

	@Override
	public void onDBOpen() {
		// -1 means no ID is waiting; any other value is an ID that loadInfo stored before the
		// database opened.
		if ( -1 != m_ID ) {
			loadInfo( m_ID );
		}
	}
}
