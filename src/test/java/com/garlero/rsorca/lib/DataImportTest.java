/*
 * Drives ServiceDB's server check and its import through the binder, then checks the results in
 * the database and in the preferences. download runs one import of the named files and waits for
 * its finish event. Each test then reads rows back by UUID with get or getID, where a getID of -1
 * means no row was found. The expected texts, counts and file names follow the sample files the
 * data server serves.
 */
package com.garlero.rsorca.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.garlero.db.DBHelperBase;
import com.garlero.rsorca.lib.db.Block;
import com.garlero.rsorca.lib.db.BlockDescription;
import com.garlero.rsorca.lib.db.Item;
import com.garlero.rsorca.lib.db.ItemRecipe;
import com.garlero.rsorca.lib.db.Mob;
import com.garlero.rsorca.lib.db.PlatformHasBlock;

import org.junit.Test;

import java.util.List;
import java.util.UUID;

/** ServiceDB's server check and import, through the data server stand-in. */
public class DataImportTest extends AppTestCase {
	/**
	 * UUIDs of rows in the served sample files, which get and getID look up.
	 */
	private static final UUID STONE = UUID.fromString("B10C0001-0000-4000-8000-000000000001");
	private static final UUID APPLE = UUID.fromString("17E00001-0000-4000-8000-000000000004");
	private static final UUID BREAD = UUID.fromString("17E00001-0000-4000-8000-000000000007");
	private static final UUID SWORD_RECIPE = UUID.fromString("8EC10002-0000-4000-8000-000000000004");
	private static final UUID STICK = UUID.fromString("17E00001-0000-4000-8000-000000000001");
	private static final UUID PIG = UUID.fromString("30B00001-0000-4000-8000-000000000001");
	private static final UUID FURNACE_NOTE = UUID.fromString("DE5C0001-0000-4000-8000-000000000002");
	private static final UUID STONE_ON_PC = UUID.fromString("F1A70000-0000-4000-8000-000000000001");
	private static final UUID STONE_ON_XBOX = UUID.fromString("F1A70000-0000-4000-8000-000000000012");
	private static final UUID LINK_TO_NO_BLOCK = UUID.fromString("F1A70000-0000-4000-8000-000000000101");

	/**
	 * One listener serves the whole test; download clears its events so that each import's events
	 * are compared on their own.
	 */
	private final AppHost.DataEvents m_data = new AppHost.DataEvents();

	private void download(String... files) throws Exception {
		m_binder.addDataUpdateListener(m_data);
		// Clearing after the listener is added and before the import starts means no events from
		// an earlier download remain.
		m_data.events.clear();
		m_binder.downloadDataFromServerAsync(List.of(files));
		AppHost.idleUntil(() -> m_data.events.contains("finished"), 30000);
		m_binder.removeDataUpdateListener(m_data);
	}

	@Test
	public void theCheckListsTheFilesAfterTheLastImportedOne() throws Exception {
		// PrefsLastFileImported holds the last imported file. With data_0001.xml stored, the check
		// lists only later files, which here means data_0002.xml.
		settings().edit().putString("PrefsLastFileImported", "data_0001.xml").commit();
		m_binder.addDataUpdateListener(m_data);

		m_binder.checkForDataOnServerAsync();
		AppHost.idleUntil(() -> m_data.events.contains("checked"), 10000);

		assertEquals(List.of("data_0002.xml"), m_data.files);
	}

	@Test
	public void theImportAddsThenUpdatesAndDeletesRows() throws Exception {
		download("data_0001.xml");
		// One file yields one node count followed by one finish event; DataEvents ignores progress
		// calls.
		assertEquals(List.of("nodes 103", "finished"), m_data.events);
		assertEquals("data_0001.xml", settings().getString("PrefsLastFileImported", ""));
		Block stone = new Block();
		m_binder.get(stone, STONE);
		assertEquals("The most common block underground.", stone.m_description);
		Item apple = new Item();
		m_binder.get(apple, APPLE);
		assertEquals("2", apple.m_healsFor);
		assertNotEquals(-1, m_binder.getID(new ItemRecipe(), SWORD_RECIPE));
		assertEquals(-1, m_binder.getID(new Item(), BREAD));
		assertNotEquals(-1, m_binder.getID(new BlockDescription(), FURNACE_NOTE));
		assertNotEquals(-1, link(STONE_ON_XBOX).getID1());

		// The second file is applied to the same database, so each value below is the first file's
		// value as changed by it.
		download("data_0002.xml");
		assertEquals("data_0002.xml", settings().getString("PrefsLastFileImported", ""));
		stone = new Block();
		m_binder.get(stone, STONE);
		assertEquals("The most common block underground; smelting cobblestone gives it back.", stone.m_description);
		assertEquals("Stone", stone.m_name);
		apple = new Item();
		m_binder.get(apple, APPLE);
		assertEquals("4", apple.m_healsFor);
		assertEquals("Apple", apple.m_name);
		// The sword recipe is gone and bread has appeared, so the second file both deletes and
		// adds rows.
		assertEquals(-1, m_binder.getID(new ItemRecipe(), SWORD_RECIPE));
		assertNotEquals(-1, m_binder.getID(new Item(), BREAD));
		// A description and a link are deleted while their block exists.
		assertEquals(-1, m_binder.getID(new BlockDescription(), FURNACE_NOTE));
		assertEquals(-1, link(STONE_ON_XBOX).getID1());
		// A link to a block the database doesn't hold is refused, not tied to the block read before.
		assertEquals(-1, link(LINK_TO_NO_BLOCK).getID1());
	}

	/**
	 * Reads the platform-block link with this UUID; when no row has that UUID, getID1 is -1, as
	 * the assertions above expect.
	 */
	private PlatformHasBlock link(UUID uuid) throws Exception {
		PlatformHasBlock link = new PlatformHasBlock();
		m_binder.get(link, uuid);
		return link;
	}

	@Test
	public void aFileThatFailsEndsTheImportSoTheNextCheckListsItAgain() throws Exception {
		// data_0000.xml fails, so the import stops there: data_0001.xml is never applied, no last
		// file is stored and stone is absent.
		download("data_0000.xml", "data_0001.xml");
		assertEquals("", settings().getString("PrefsLastFileImported", ""));
		assertEquals(-1, m_binder.getID(new Block(), STONE));
	}

	@Test
	public void rowsReadBackSaveAgain() throws Exception {
		download("data_0001.xml");
		// A block read by row id keeps its UUID, and an update reports the row it changed.
		Block stone = new Block();
		// The block is read by row id rather than by UUID, so the update by UUID below depends on
		// get keeping the UUID.
		m_binder.get(stone, m_binder.getID(new Block(), STONE));
		stone.m_description = "Grey.";
		// update returns the number of rows changed, 1 for one block and 1 for one link.
		assertEquals(1, m_binder.update(stone));
		assertEquals(1, m_binder.update(link(STONE_ON_PC)));
		// Saving by UUID finds the row of an object that has no row id.
		stone.setID(-1);
		stone.m_description = "Hard.";
		// With row id -1, insertOrUpdate finds the row by UUID and updates it, returning 1 instead
		// of inserting a second stone row.
		assertEquals(1, DBHelperBase.insertOrUpdate(stone));
		stone = new Block();
		m_binder.get(stone, STONE);
		assertEquals("Hard.", stone.m_description);

		// A cleared subtype is stored as none.
		Item stick = new Item();
		m_binder.get(stick, STICK);
		// Setting the subtype to -1 clears it; both the item and the mob must read back -1 after
		// their update.
		stick.setSubTypeID(-1);
		assertEquals(1, m_binder.update(stick));
		Mob pig = new Mob();
		m_binder.get(pig, PIG);
		pig.setSubTypeID(-1);
		assertEquals(1, m_binder.update(pig));
		stick = new Item();
		m_binder.get(stick, STICK);
		assertEquals(-1, stick.getSubTypeID());
		pig = new Mob();
		m_binder.get(pig, PIG);
		assertEquals(-1, pig.getSubTypeID());
	}
}
