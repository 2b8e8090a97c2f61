/**
 * A quick-chat record read from a buffer: a 16-bit id and the definition it names.
 */
final class RecordEntry {
	int id;
	SceneDataDecoder model;
}
