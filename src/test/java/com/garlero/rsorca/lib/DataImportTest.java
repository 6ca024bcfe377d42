package com.garlero.rsorca.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.garlero.rsorca.lib.db.Block;
import com.garlero.rsorca.lib.db.Item;
import com.garlero.rsorca.lib.db.ItemRecipe;

import org.junit.Test;

import java.util.List;
import java.util.UUID;

/** ServiceDB's server check and import, through the data server stand-in. */
public class DataImportTest extends AppTestCase {
	private static final UUID STONE = UUID.fromString("B10C0001-0000-4000-8000-000000000001");
	private static final UUID APPLE = UUID.fromString("17E00001-0000-4000-8000-000000000004");
	private static final UUID BREAD = UUID.fromString("17E00001-0000-4000-8000-000000000007");
	private static final UUID SWORD_RECIPE = UUID.fromString("8EC10002-0000-4000-8000-000000000004");

	private final AppHost.DataEvents m_data = new AppHost.DataEvents();

	private void download(String... files) throws Exception {
		m_binder.addDataUpdateListener(m_data);
		m_data.events.clear();
		m_binder.downloadDataFromServerAsync(List.of(files));
		AppHost.idleUntil(() -> m_data.events.contains("finished"), 30000);
		m_binder.removeDataUpdateListener(m_data);
	}

	@Test
	public void theCheckListsTheFilesAfterTheLastImportedOne() throws Exception {
		settings().edit().putString("PrefsLastFileImported", "data_0001.xml").commit();
		m_binder.addDataUpdateListener(m_data);

		m_binder.checkForDataOnServerAsync();
		AppHost.idleUntil(() -> m_data.events.contains("checked"), 10000);

		assertEquals(List.of("data_0002.xml"), m_data.files);
	}

	@Test
	public void theImportAddsThenUpdatesAndDeletesRows() throws Exception {
		download("data_0001.xml");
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
		assertEquals(-1, m_binder.getID(new ItemRecipe(), SWORD_RECIPE));
		assertNotEquals(-1, m_binder.getID(new Item(), BREAD));
	}
}
