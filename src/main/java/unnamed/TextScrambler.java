package unnamed;

// Applies a keyed text transform (its algorithm) to a text.
public class TextScrambler {
    private ScrambleAlgorithm algorithm = new ScrambleAlgorithm();

    public void setAlgorithm(ScrambleAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    public String apply(String text, int key) {
        return algorithm.apply(text, key);
    }
}
