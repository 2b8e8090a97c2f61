import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Right-click menu job: the entries of a picked NPC (SceneMenu), a left click running the top one
 * and an entry chosen by position in the opened menu, each into its packet
 * (ActionDispatcher.executeAction).
 */
public class MenuTest {

	@Test
	public void aPickedNpcsOptionsBecomeItsPackets() {
		FontRenderer font = client.textFont;
		CollisionMap collision = ScanlineBuffers.collisionMaps[0];
		ModelDefinition definition = new ModelDefinition();
		definition.cacheKey = 7;
		definition.originLabel = StringDecoder.encodeString((byte) 86, "Guard");
		definition.slots[0] = StringDecoder.encodeString((byte) 86, "Talk-to");
		SceneRenderer npc = EntityTable.entities[5] = new SceneRenderer();
		npc.scene = definition;
		npc.pathX[0] = 10;
		npc.pathY[0] = 12;
		Archive.localPlayer = new ModelCache();
		Archive.localPlayer.pathX[0] = 14;
		Archive.localPlayer.pathY[0] = 12;
		LocType.sceneLevel = 0;
		// An empty 104 x 104 collision map, so the route to the NPC is not blocked; restored at
		// the end.
		ScanlineBuffers.collisionMaps[0] = new CollisionMap(104, 104);
		client.textFont = new FontRenderer(new byte[256]);

		// NPC 5 picked on tile 10, 12 (kind 1), no tile: Cancel, Examine, Talk-to on top.
		MapFileData.menuOpen = false;
		Config.pickingEnabled = true;
		Scene.pickedTileX = -1;
		// Key layout: id 5 from bit 32, kind 1 at bit 29, Y 12 from bit 7, X 10 in the low bits.
		Picking.keys[0] = 5L << 32 | 1 << 29 | 12 << 7 | 10;
		PickingState.flagB = 1;
		SceneMenu.start();
		SceneMenu.addScene();
		// The last entry is the top one, run by a left click.
		assertEquals(3, Config.menuOptionCount);
		assertEquals(1006, MenuOpcodes.values[0]);
		assertEquals(1004, MenuOpcodes.values[1]);
		assertEquals(1, MenuOpcodes.values[2]);

		// A left click: Talk-to, 241 with index 5 (u16 LE, low byte + 128), after any route.
		SceneObject.polygonPool.position = 0;
		Config.clickButton = 1;
		TextureCache.update(false);
		int end = SceneObject.polygonPool.position;
		byte[] packet = SceneObject.polygonPool.buffer;
		assertEquals(241, packet[end - 3] & 0xff);
		// Low byte first with 128 added: 5 + 128 = 133, then high byte 0.
		assertEquals(5 + 128, packet[end - 2] & 0xff);
		assertEquals(0, packet[end - 1]);

		// A right click at 100, 100 opens the menu there; a click on its second row, Examine,
		// sends 237 with the definition id (u16) and closes it.
		Config.clickButton = 2;
		InputState.rowCount = 100;
		ReferenceBinder.lastClickY = 100;
		TextureCache.update(false);
		assertTrue(MapFileData.menuOpen);
		SceneObject.polygonPool.position = 0;
		Config.clickButton = 1;
		// 19 + 15 + 7 pixels below the menu's top falls within its second row.
		ReferenceBinder.lastClickY = SceneMenu.y + 19 + 15 + 7;
		TextureCache.update(false);
		assertEquals(3, SceneObject.polygonPool.position);
		assertEquals(237, packet[0] & 0xff);
		assertEquals(7, (packet[1] & 0xff) << 8 | packet[2] & 0xff);
		assertEquals(false, MapFileData.menuOpen);
		// The other tests' state back.
		client.textFont = font;
		ScanlineBuffers.collisionMaps[0] = collision;
		Archive.localPlayer = null;
		EntityTable.entities[5] = null;
		Config.pickingEnabled = false;
	}

	@Test
	public void aColourSpanEndsAtItsClosingTag() {
		List<Integer> colours = new ArrayList<>();
		// The glyph call records each colour instead of drawing.
		PathCoords font = new PathCoords(new byte[256]) {
			@Override
			void drawGlyph(int code, int x, int y, int colour) {
				colours.add(colour);
			}
		};
		// an entry's text as the menu draws it, in white: a yellow name, then plain text
		font.drawLeft(StringDecoder.encodeString((byte) 86, "a<col=ffff00>b</col>c"), 0, 20, 0xffffff, -1);
		// Three glyphs, a, b and c: the tags draw nothing, and the closing tag brings back the
		// white.
		assertEquals(List.of(0xffffff, 0xffff00, 0xffffff), colours);
	}
}
