final class LookupTables {
	/**
	 * Size of each incoming packet by opcode; -1 for a byte length prefix, -2 for a short one.
	 * Sizes are the byte counts read by the handlers in PacketHandler.processMessage. Opcodes
	 * left at 0 carry no payload or are not handled.
	 */
	static int[] packetSizes = new int[256];

	static {
		// Every size must equal the bytes its handler reads, or each packet after it is framed at
		// the wrong place.
		int[] s = packetSizes;
		s[1] = 1; // selected tab index
		// 4 + 1 + 2 = 7.
		s[6] = 7; // open sub-interface: parent int, mode byte, child short
		// Length-prefixed sizes (-1, -2) are for payloads whose length varies; -2 where one length
		// byte may not count them all.
		s[7] = -2; // batched updates decoded until the packet ends
		s[10] = -1; // status text string (empty packet restores the default)
		s[11] = -1; // name hash plus encoded chat text
		s[13] = 6; // camera look-at: tile x, tile y, height short, speed, rate
		// Zone packets (ZoneHandler.handleZonePacket), alone or inside packet 52: each starts
		// with its tile in the zone the zone base set, a byte x << 4 | y ("pos"); loc packets put
		// the loc's shape << 2 | rotation ("info") before it.
		s[16] = 5; // ground item added: pos, item short, amount short
		// 4 + 1 = 5.
		s[19] = 5; // component hidden flag: component int, flag byte
		s[24] = 3; // ground item removed: pos, item short
		// 1 + 1 + 2 + 4 * 4 = 20.
		s[33] = 20; // offer slot: slot byte, state byte, item short, four ints
		s[34] = -2; // root interface plus list of sub-interfaces and settings
		s[39] = 0; // stop all camera shakes
		s[44] = -2; // map region load with region keys
		s[47] = 0; // clear hint arrow
		s[50] = 0; // reset output stream
		s[52] = -2; // zone origin plus batched zone packets
		s[58] = -2; // client script: signature string and arguments
		// 1 + 2 + 2 + 2 = 7.
		s[60] = 7; // ground item amount changed: pos, item short, old and new amount shorts
		// 2 + 3 + 2 = 7.
		s[64] = 7; // component position: x short, component medium, y short
		s[67] = 6; // component animation: id short, component int
		// 1 + 2 + 2 + 2 = 7.
		s[74] = 7; // ground item added but not for one player: pos, item, amount, player index shorts
		s[75] = 3; // public, private and trade chat modes
		// 3 * 2 + 4 = 10.
		s[76] = 10; // component model rotation: three shorts and a component int
		s[77] = 4; // loc added or changed: info, pos, loc short (65535 none)
		s[81] = -2; // ignore list: one long per entry
		s[82] = 2; // container id short
		s[87] = -2; // bit-packed entity update
		s[88] = -2; // bit-packed player update (PlayerUpdate)
		s[89] = -1; // game message string
		s[90] = -1; // status message string
		s[92] = -1; // name hash, icon short, encoded message
		s[96] = 4; // clear component items: component int (readMedium below 50 skips a byte first)
		s[99] = -2; // component text: component int and string
		s[102] = 0; // apply all pending var values
		s[103] = 5; // npc animation: delay byte, animation short, npc index short
		s[104] = -2; // container contents: component, container, item list
		// 4 * 1 + 2 = 6.
		s[107] = 6; // camera shake: index, intensity, random, amplitude bytes, frequency short
		s[110] = 3; // local player step: info, x, y bytes
		// 2 + 2 + 4 + 2 = 10.
		s[112] = 10; // spot animation: id short, delay short, target int, height short
		s[114] = -1; // channel user update: name hash, world short, rank, world name string
		s[118] = 2; // clear zone: zone y, zone x
		s[122] = 4; // model id int
		s[124] = 6; // component media: id short, component int
		s[125] = 2; // loc removed: info, pos
		s[126] = 4; // component reference int
		s[130] = -1; // message: name hash, id short and int, rights, icon short, encoded text
		// 3 + 2 = 5.
		s[132] = 5; // jingle: id medium, delay short
		s[134] = 4; // loc animation: info, pos, animation short
		s[137] = 1; // friend list state: 0 not loaded, 1 loading, 2 loaded
		// 1 + 1 + 1 + 2 + 2 + 1 + 1 + 2 + 2 + 1 + 1 = 15.
		s[138] = 15; // projectile: pos, target dx, dy bytes, entity short, graphic short, start and
		// end height bytes, start and end cycle shorts, slope and start distance bytes
		s[139] = 2; // system update countdown short (low byte + 128), in server cycles
		// 3 + 3 = 6.
		s[146] = 6; // move sub-interface: from and to parent mediums
		s[147] = 4; // default zoom and width shorts
		s[148] = 0; // run root interface scripts
		s[150] = -2; // channel info: owner, name, kick rank, user list
		s[159] = -2; // container slot updates until the packet ends
		s[160] = 4; // chat view width and screen height shorts
		s[161] = 0; // reset transient vars
		s[167] = 4; // close sub-interface: parent int (readMedium below 50 skips a byte first)
		s[168] = 10; // component item: item short, amount int, component int (as 167)
		s[172] = 2; // music song id short
		s[174] = 2; // carried weight short
		s[177] = -2; // map region load (instanced) with region keys
		// 4 + 3 + 2 + 2 = 11.
		s[178] = 11; // component setting range: parent int, setting medium, from and to shorts
		s[182] = 9; // hint icon: info, sprite, target or tile fields, model short
		s[183] = -1; // clan channel message: hashes, message id, rights, encoded text
		s[188] = 6; // spot animation at a tile: pos, graphic short, height byte, delay short
		s[191] = -1; // friend status: name hash, world short, rank byte, world name string
		s[192] = -2; // compressed data block
		s[197] = 6; // component scroll: scroll short, component int
		// 1 + 2 + 1 + 1 = 5.
		s[198] = 5; // sound at a tile: pos, effect short, range << 4 | loops byte, delay byte
		s[202] = 8; // component value: two shorts, component int
		s[203] = 8; // viewport limits: four shorts
		s[205] = 1; // run energy byte
		s[207] = 0; // reset world
		s[211] = 24; // fixed 24-byte block written to the cache
		s[212] = 5; // sound: effect short, loops byte, delay short
		s[213] = -1; // channel message: hashes, message id, rights, icon, encoded text
		s[214] = 6; // loc added or changed after a delay: info, pos, loc short, delay short
		s[221] = 0; // reset entity animations
		s[222] = 3; // root interface: id short, mode byte
		// 4 + 1 = 5.
		s[225] = 5; // component animation: component int (as 167), animation byte
		s[228] = 4; // overlay id and selected value shorts
		// 2 + 4 + 1 = 7.
		s[229] = 7; // object spawn: id short, position int, info byte
		s[230] = 6; // camera position: tile x, tile y, height short, speed, rate
		s[232] = -1; // private message received: name hash, message id, rights, encoded text
		s[233] = 2; // zone origin: y, x
		s[238] = 6; // loc added or changed for a time: info, pos, loc short, ticks short
		// 4 + 1 + 1 = 6.
		s[239] = 6; // skill: experience int, skill byte, level byte
		s[246] = 3; // var byte: value byte, var id short
		s[247] = -1; // player option: string and slot byte
		s[248] = 6; // component color: component int, color short
		s[250] = 6; // var int: value int, var id short
	}
}
