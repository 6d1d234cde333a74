package renvolia.example.uc1;

public final class R {

    private R() {
    }
}
