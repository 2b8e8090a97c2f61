import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * Using an item on another: Use on an inventory item arms the selection (ActionDispatcher case
 * 18); the inventory's menu (GameUi.handleInteraction) then gives the other item its use entry,
 * whose choice sends packet 188 (case 26) and drops the selection. A spell (an old-format
 * component of action type 2) is selected the same way (case 9) and cast on an item (case 24).
 */
public class UseItemTest {
	private Actor[][] interfaces = TileScene2.locCache;

	/** Interface 10's inventory (component 2) with a red and a green cube, its settings (bits 22, 23). */
	private Actor inventory() {
		Actor inventory = new Actor();
		// Interface in the high 16 bits, component in the low: 10 << 16 | 2 = 655362.
		inventory.id = 10 << 16 | 2;
		inventory.type = 2;
		inventory.baseWidth = 2;
		// Two columns and one row, enough for the two cubes.
		inventory.baseHeight = 1;
		inventory.paddingX = 18;
		inventory.slotOffsetX = new int[20];
		inventory.slotOffsetY = new int[20];
		// Slots hold the item id plus 1: 901 and 902 are items 900 and 901, the ids the names are
		// put under and the packet carries.
		inventory.itemIds = new int[] { 901, 902 };
		inventory.itemAmounts = new int[] { 1, 1 };
		TileScene2.locCache = new Actor[11][];
		TileScene2.locCache[10] = new Actor[21];
		TileScene2.locCache[10][2] = inventory;
		String[] names = { "Red cube", "Green cube" };
		for (int id = 900; id <= 901; id++) {
			LocType item = new LocType();
			item.cacheKey = id;
			item.name = StringDecoder.encodeString((byte) 86, names[id - 900]);
			ModelGroup.sharedCache.put(id, item, true);
		}
		// the inventory's settings: its items may be used on (bit 22) and selected with Use (23)
		Registry.componentSettings.put(new IntNode(3 << 22), (byte) -14, ((long) inventory.id << 32) - 1);
		return inventory;
	}

	@Test
	public void anItemSelectedWithUseIsUsedOnAnother() {
		Actor inventory = inventory();

		// Use on the red cube in slot 0
		Config.menuOptionCount = 0;
		Model3.addOption(900, (short) 18, 0, null, 500, null, inventory.id);
		ActionDispatcher.executeAction((byte) -82, 0);
		// Choosing Use arms the selection that the next menu reads.
		assertEquals(1, SceneRenderer.selectionActive);

		// the green cube in slot 1, under 60, 10: only its use entry
		Config.menuOptionCount = 0;
		// The point 60, 10 lies over slot 1, the green cube.
		GameUi.handleInteraction(10, 60, (byte) 1, inventory);
		assertEquals(1, Config.menuOptionCount);
		assertEquals(26, MenuOpcodes.values[0]);
		// the label once, the item's name, one joining word, the target's name
		assertEquals("<col=ffb000>Red cube<col=ffffff> with <col=ffb000>Green cube", text(TextureArchive.menuTargets[0]));

		// 188: the target's component (int), item (u16, low byte + 128) and slot (u16 LE, low byte
		// + 128), the selected item (u16 LE), slot (u16) and component (int LE)
		SceneObject.polygonPool.position = 0;
		ActionDispatcher.executeAction((byte) -82, 0);
		byte[] packet = SceneObject.polygonPool.buffer;
		// 17 bytes: the opcode, then 4 + 2 + 2 + 2 + 2 + 4.
		assertEquals(17, SceneObject.polygonPool.position);
		assertEquals(188, packet[0] & 0xff);
		assertEquals(inventory.id, (packet[1] & 0xff) << 24 | (packet[2] & 0xff) << 16 | (packet[3] & 0xff) << 8 | packet[4] & 0xff);
		// The low byte is written with 128 added, so subtracting 128 brings it back.
		assertEquals(901, (packet[5] & 0xff) << 8 | (packet[6] - 128 & 0xff));
		assertEquals(1, (packet[7] - 128 & 0xff) | (packet[8] & 0xff) << 8);
		assertEquals(900, (packet[9] & 0xff) | (packet[10] & 0xff) << 8);
		assertEquals(0, (packet[11] & 0xff) << 8 | packet[12] & 0xff);
		assertEquals(inventory.id, (packet[13] & 0xff) | (packet[14] & 0xff) << 8 | (packet[15] & 0xff) << 16 | (packet[16] & 0xff) << 24);
		// Using the item ends the selection, so the next menu is an ordinary one.
		assertEquals(0, SceneRenderer.selectionActive);
	}

	@Test
	public void aSpellSelectedIsCastOnAnItem() {
		Actor inventory = inventory();
		Actor spell = new Actor();
		spell.id = 10 << 16 | 20;
		spell.newFormat = false;
		spell.type = 4;
		spell.actionType = 2;
		spell.tooltip = StringDecoder.encodeString((byte) 86, "Cast");
		spell.spellName = StringDecoder.encodeString((byte) 86, "Wind");
		TileScene2.locCache[10][20] = spell;
		// its target mask (bits 11 to 16): items in interfaces
		Registry.componentSettings.put(new IntNode(0x10 << 11), (byte) -14, ((long) spell.id << 32) - 1);

		// the spell's entry, type 9: its label, then the spell's name
		Config.menuOptionCount = 0;
		GameUi.handleInteraction(0, 0, (byte) 1, spell);
		assertEquals(1, Config.menuOptionCount);
		assertEquals(9, MenuOpcodes.values[0]);
		assertEquals("Cast", text(ItemMenu.actions[0]));
		ActionDispatcher.executeAction((byte) -82, 0);
		// Choosing the spell arms the spell selection, which casting clears again below.
		assertTrue(LocDefinition.debugFlag);

		// the green cube: only the entry that casts the spell on it
		Config.menuOptionCount = 0;
		GameUi.handleInteraction(10, 60, (byte) 1, inventory);
		assertEquals(1, Config.menuOptionCount);
		assertEquals(24, MenuOpcodes.values[0]);
		assertEquals("Cast", text(ItemMenu.actions[0]));
		assertEquals("<col=00ff00>Wind<col=ffffff> with <col=ffb000>Green cube", text(TextureArchive.menuTargets[0]));

		// 251: the slot (u16 LE, low byte + 128), the spell's component (int), the item (u16 LE,
		// low byte + 128), the component (int, bytes 2, 3, 0, 1), the spell's slot (u16, low byte + 128)
		SceneObject.polygonPool.position = 0;
		ActionDispatcher.executeAction((byte) -82, 0);
		byte[] packet = SceneObject.polygonPool.buffer;
		// 15 bytes: the opcode, then 2 + 4 + 2 + 4 + 2; the checks cover the first nine.
		assertEquals(15, SceneObject.polygonPool.position);
		assertEquals(251, packet[0] & 0xff);
		assertEquals(1, (packet[1] - 128 & 0xff) | (packet[2] & 0xff) << 8);
		assertEquals(spell.id, (packet[3] & 0xff) << 24 | (packet[4] & 0xff) << 16 | (packet[5] & 0xff) << 8 | packet[6] & 0xff);
		assertEquals(901, (packet[7] - 128 & 0xff) | (packet[8] & 0xff) << 8);
		assertFalse(LocDefinition.debugFlag);
	}

	private static String text(GameException text) {
		return new String(text.data, 0, text.length);
	}

	/** The other tests' state back. */
	@After
	public void restore() {
		TileScene2.locCache = interfaces;
		// A fresh ring drops the settings the tests put in.
		Registry.componentSettings = new NodeRing(512);
		Config.menuOptionCount = 0;
		SceneHelper.mapHandle = null;
		RegionOverlay.selectedLoc = null;
	}
}
