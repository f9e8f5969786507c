/*
 * Stand-in for the maker's framework class of the same name (not in this repo, served by no
 * registry): the options of a publish, here the max length of a batch.
 */
package cl.solnoria.pdf.publishers;

public class PublishOptions
{
    private final int maxBatchLength;

    public PublishOptions(int maxBatchLength)
    {
        this.maxBatchLength = maxBatchLength;
    }

    public int getMaxBatchLength()
    {
        return maxBatchLength;
    }
}
