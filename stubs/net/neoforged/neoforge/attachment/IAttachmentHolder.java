// Stand-in for NeoForge's IAttachmentHolder: typed data attached to an object (an entity here).
package net.neoforged.neoforge.attachment;

public interface IAttachmentHolder {
}
