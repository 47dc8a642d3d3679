package unnamed;

// Letter rotation: moves each letter back by the key within its alphabet; other characters stay.
public class ScrambleAlgorithm {
    public String apply(String text, int key) {
        StringBuilder sb = new StringBuilder(text.length());
        int shift = ((key % 26) + 26) % 26;
        for (char c : text.toCharArray()) {
            if (c >= 'a' && c <= 'z') {
                sb.append((char) ('a' + (c - 'a' - shift + 26) % 26));
            } else if (c >= 'A' && c <= 'Z') {
                sb.append((char) ('A' + (c - 'A' - shift + 26) % 26));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
