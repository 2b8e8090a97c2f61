final class ModelData {
	static Archive cache;
}
