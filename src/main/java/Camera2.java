/**
 * A Component2 subclass built with arguments 1 and false, plus a static cameraZ that starts at
 * zero.
 */
class Camera2 extends Component2 {
	static int cameraZ;

	Camera2() {
		super(1, false);
	}
}
