package prirodor;

/** Screen told when a rewarded video placement fails. */
public interface ErrorScreen {
  /** Hide the screen */
  void hideScreen();

  /** Display an error message */
  void displayErrorMessage();
}
