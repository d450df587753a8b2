/**
 * One fault found by the scan
 */
class Issue
{
    private String text;

    Issue(String text)
    {
        this.text = text;
    }

    @Override
    public String toString()
    {
        // The text is all an issue holds, so it shows exactly as it was given.
        return text;
    }
}
