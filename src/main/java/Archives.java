final class Archives {
	static Archive definitionArchive;
	static Archive current;
	static Archive sprites;
	static Archive models;
	static Archive primaryCache;
	static Archive cache;
	static Archive mapArchive;
	static Archive modelArchive;
}
