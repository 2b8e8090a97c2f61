/**
 * Holds one static flag, false until some code sets it.
 */
final class JusticePrompt {
	static boolean flagged;
}
